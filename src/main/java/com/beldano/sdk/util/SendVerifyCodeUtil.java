package com.beldano.sdk.util;

import android.widget.TextView;

/**
 * Countdown on a dialog's "send code" view: after a code was sent the view is disabled and shows
 * the seconds left, then gets its text back.
 */
public class SendVerifyCodeUtil {
    private static final int SECONDS = 60;
    private final TextView tvSend;
    private final CharSequence text;
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Once the dialog is gone its view is detached and the countdown stops.
            if (!tvSend.isAttachedToWindow()) {
                return;
            }
            if (left <= 0) {
                tvSend.setEnabled(true);
                tvSend.setText(text);
                return;
            }
            tvSend.setText(left + "s");
            left--;
            tvSend.postDelayed(this, 1000);
        }
    };

    public SendVerifyCodeUtil(TextView tvSend) {
        this.tvSend = tvSend;
        this.text = tvSend.getText();
    }

    /**
     * Starts the countdown, or starts it again from the full length.
     */
    public void send() {
        tvSend.removeCallbacks(tick);
        tvSend.setEnabled(false);
        left = SECONDS;
        tick.run();
    }
}
