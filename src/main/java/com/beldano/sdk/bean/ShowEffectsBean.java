/*
 * Server response for display effects: an is_glitter flag and a list of notice messages, each with
 * its text and a type such as charge or ad.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

public class ShowEffectsBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_glitter;
        public List<NoticeMsgBean> notice_msg;

        public static class NoticeMsgBean implements Serializable {
            public String msg;
            /**
             * charge, ad, complex, level or rank.
             */
            public String type;
        }
    }
}
