// Stand-in for the Toutiao (Ocean Engine) AppLog analytics SDK, because it is not served here and
// no channel data may leave this machine: each call is logged and nothing is sent.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.d(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }
}
