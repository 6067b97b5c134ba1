/*
 * Bundles a payment type, its order data and the listener that receives the PayResultBean, so the
 * three travel together.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpListener;

import java.io.Serializable;

/**
 * description：处理订单结果参数
 */
public class PayHandData implements Serializable {

    public String payType;
    public PayData payData;
    public BaseHttpListener<PayResultBean> listener;

    public PayHandData(String payType, PayData payData, BaseHttpListener<PayResultBean> listener) {
        this.payType = payType;
        this.payData = payData;
        this.listener = listener;
    }
}
