package com.beldano.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Skip countdown of the full-screen image page. At 0 it finishes the page.
 */
public class FullScreenTimingUtil {
    public static TextView tvSkip;
    private static final int SECONDS = 5;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Starts the countdown on tvSkip. A new call replaces a running countdown.
     */
    public static void send(Activity activity) {
        HANDLER.removeCallbacksAndMessages(null);
        final TextView tv = tvSkip;
        if (tv == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            int left = SECONDS;

            @Override
            public void run() {
                // Stops when the page was closed by skip or tap, or another page took over.
                if (tvSkip != tv || ContextUtil.isDestroy(activity)) {
                    return;
                }
                if (left <= 0) {
                    activity.finish();
                    return;
                }
                tv.setText("跳过 " + left);
                left--;
                HANDLER.postDelayed(this, 1000);
            }
        });
    }
}
