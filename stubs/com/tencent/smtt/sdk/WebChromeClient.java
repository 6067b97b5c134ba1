// Stand-in for the X5 SDK's WebChromeClient, because the X5 web view is not served here.
// com.tencent.smtt.sdk.WebView calls it from the system chrome client of the android.webkit.WebView it holds.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {

    /**
     * The file request of old (pre-5.0) web views; by default it is answered with no file.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    /**
     * true means the client answers filePathCallback itself; false leaves it to the web view.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public static abstract class FileChooserParams {
        public abstract String[] getAcceptTypes();
    }
}
