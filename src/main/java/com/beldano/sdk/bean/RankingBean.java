/*
 * API response holding a list of entries, each with an image, a jump URL and a display flag.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.util.List;

public class RankingBean extends BaseHttpResult {

    public List<DataBean> data;

    public static class DataBean {
        public String img_normal;
        public String jump_url;
        public boolean isShow;
    }
}
