package com.beldano.sdk.util;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewConfigUtil {

    /**
     * Settings shared by the agreement page and the account centre. JavaScript must be on for
     * the account centre's "awsdk" bridge; its pages also keep state in DOM storage. Mixed content
     * and the clients are set by WebViewServicePresent.
     */
    public static void setWebViewConfig(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are laid out at their own viewport width and scaled to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
