/*
 * Server response to a real-name certification: data carries the adult flag, sex, age, birth date,
 * remaining play time and a message.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * Real-name certification result.
 */
public class AuthNameBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;
        public String msg;
    }
}
