/*
 * API response whose data holds an integer flag and a message for name_auth_repacket.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class RedWhiteConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean implements Serializable {
        public int name_auth_repacket;
        public String name_auth_repacket_msg;
    }
}
