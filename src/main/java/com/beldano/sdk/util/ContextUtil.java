package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {
    /**
     * True for null, or for an Activity (also behind a ContextWrapper) that is finishing or
     * destroyed. Any other context counts as alive.
     */
    public static boolean isDestroy(Context context) {
        if (context == null) return true;
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) break;
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
