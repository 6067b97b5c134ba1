/*
 * API response carrying one notice. All fields are strings, including freq and after_reg_time.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class NoticeBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {

        public String type;
        public String title;
        public String content;
        public String button_text;
        public String button_jump;
        public String after_reg_time;
        public String freq;
    }
}
