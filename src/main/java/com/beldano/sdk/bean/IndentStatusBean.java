/*
 * Response of an order status query; data.status stays 0 while the order is unpaid.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class IndentStatusBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 0 means unpaid.
         */
        public int status;
    }
}
