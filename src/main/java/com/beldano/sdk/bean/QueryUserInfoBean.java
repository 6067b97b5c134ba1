/*
 * Server response to a user info query: real-name and adult state, sex, age, birth date, remaining
 * play time, a message and whether a phone is bound.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class QueryUserInfoBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 1 when real-named. An int here, unlike LoginResultBean's string.
         */
        public int is_cert;
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
        public int is_bind_mobile;
    }
}
