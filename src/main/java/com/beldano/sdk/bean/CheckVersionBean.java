/*
 * Server response to a version check: where to get the update, whether it is optional or forced,
 * how often to remind, and the new version's name and notes.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

public class CheckVersionBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String update_url;
        /**
         * 1 optional, 2 forced.
         */
        public int update_type;
        /**
         * Days between reminders; 0 reminds every time.
         */
        public int notice_mode;
        public String version_name;
        public String update_info;
    }
}
