package com.beldano.sdk.util;

import android.content.res.Resources;

/**
 * Uses the system display metrics, so it works in field initializers and before init.
 */
public class DensityUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }
}
