package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * Platform order: ORDER_NO, then the WeChat PayReq fields (appid to sign) or the Alipay order string
 * (response).
 */
public class PayResultBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String ORDER_NO;
        public String response;
        public String appid;
        public String partnerid;
        public String prepayid;
        public String package_str;
        public String noncestr;
        public String timestamp;
        public String sign;
    }
}
