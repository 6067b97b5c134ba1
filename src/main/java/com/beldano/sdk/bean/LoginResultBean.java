package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * Login, register, token refresh and password change result. DataBean is also the stored user.
 */
public class LoginResultBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String token;
        public String account;
        public String show_account;
        public String pwd;
        public String new_user_pwd;
        /**
         * "1" when real-named. A string here, unlike QueryUserInfoBean's int.
         */
        public String is_cert;
        /**
         * LOGIN_VISITOR, LOGIN_USER, LOGIN_PHONE or LOGIN_WEIXIN.
         */
        public String type;
        /**
         * 1 when this result is a registration.
         */
        public int new_user;
        /**
         * Seconds played today.
         */
        public int online_time;
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
        public int is_bind_mobile;
    }
}
