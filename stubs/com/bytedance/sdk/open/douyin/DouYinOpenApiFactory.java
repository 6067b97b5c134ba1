// Stand-in for the Douyin open SDK, because it is not served here and there is no Douyin app to
// share to. A share request is logged; an intent coming back to the entry activity is read as a
// share response (extras BaseResp.KEY_ERROR_CODE, BaseResp.KEY_ERROR_MSG) and passed to the handler.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {

    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, config == null ? null : config.clientKey);
    }
}
