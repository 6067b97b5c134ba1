// Stand-in for the X5 (Tencent TBS) SDK's QbSdk, because the X5 web view is not served here;
// the app's web views run on android.webkit instead, so there is no X5 core to set up.
package com.tencent.smtt.sdk;

import android.util.Log;

import java.util.Map;

public class QbSdk {

    public static void initTbsSettings(Map<String, Object> settings) {
        Log.d("QbSdk", "initTbsSettings " + settings + " (no X5 core, android.webkit is used)");
    }
}
