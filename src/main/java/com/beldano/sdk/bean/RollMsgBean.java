/*
 * Server response with a list of rolling messages, each naming an account, a type such as EXCHANGE
 * and an amount, all kept as strings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class RollMsgBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String account;
            /**
             * "EXCHANGE" or another kind.
             */
            public String type;
            public String amount;
        }
    }
}
