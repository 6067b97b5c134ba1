/*
 * API response whose data reports through is_online whether the user is online.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class UserOnLineBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {

        public boolean is_online;
    }
}
