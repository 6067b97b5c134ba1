package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.beldano.sdk.ui.dialog.SplashDialog;

/**
 * Skip countdown of the SDK splash. At 0 it closes the splash, whose dismiss starts login.
 */
public class SplashTimingUtil {
    public static TextView tvSkip;
    private static final int SECONDS = 5;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Starts the countdown on tvSkip. A new call replaces a running countdown.
     */
    public static void send() {
        HANDLER.removeCallbacksAndMessages(null);
        final TextView tv = tvSkip;
        if (tv == null) {
            return;
        }
        HANDLER.post(new Runnable() {
            int left = SECONDS;

            @Override
            public void run() {
                // SplashDialog.close() clears tvSkip; a new splash replaces it.
                if (tvSkip != tv) {
                    return;
                }
                if (left <= 0) {
                    SplashDialog.close();
                    return;
                }
                tv.setText("跳过 " + left);
                left--;
                HANDLER.postDelayed(this, 1000);
            }
        });
    }
}
