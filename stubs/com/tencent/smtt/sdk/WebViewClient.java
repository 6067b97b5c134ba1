// Stand-in for the X5 SDK's WebViewClient, because the X5 web view is not served here.
// com.tencent.smtt.sdk.WebView calls it from the system client of the android.webkit.WebView it holds.
package com.tencent.smtt.sdk;

public class WebViewClient {

    /**
     * false lets the web view load the url itself.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
