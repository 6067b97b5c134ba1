package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * The game's order. Stored through fastjson while the platform order is queried, so the three
 * private properties keep a getter and a setter each.
 */
public class PayData implements Serializable {

    public String orderNum;
    public String amount;
    public String amount_unit;
    public String ext;
    public String goodsId;
    public String goodsName;
    public String goodsType;
    public int goodsNum;
    public String notify_url;
    public String site_uid;

    private String payType;
    private String payOrderNum;
    private int queryNum;

    /**
     * "wechat" or "alipay".
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * The platform's ORDER_NO.
     */
    public String getPayOrderNum() {
        return payOrderNum;
    }

    public void setPayOrderNum(String payOrderNum) {
        this.payOrderNum = payOrderNum;
    }

    /**
     * Failed queries of the stored order so far.
     */
    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }
}
