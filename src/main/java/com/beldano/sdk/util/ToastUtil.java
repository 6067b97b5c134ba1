/*
 * Shows a toast from any thread, reposting itself to the main looper when needed, and uses the
 * SDK's application (or else its activity) as the context.
 */
package com.beldano.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

public class ToastUtil {
    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Empty messages are dropped. Callable from any thread: off the main thread it is posted.
     */
    public static void toast(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooper.getInstance().post(() -> toast(msg, duration));
            return;
        }
        Context context = AwSDK.mApplication != null ? AwSDK.mApplication : AwSDK.mActivity;
        // If neither context is set, the message is dropped without error.
        if (context == null) return;
        Toast.makeText(context, msg, duration).show();
    }
}
