/*
 * Puts a window into sticky immersive mode by writing system UI visibility flags on its decor
 * view; activities and dialogs are both handled through their windows.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Immersive sticky hiding of the system bars. Null activities, dialogs and windows are ignored.
 */
public class SystemBarUtil {
    /**
     * The layout flags keep content laid out as if the bar were hidden, so it does not jump when
     * the bar is swiped in.
     */
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    public static void hideBottomUIMenu(Activity activity) {
        if (activity != null) hide(activity.getWindow(), HIDE_NAVIGATION);
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog != null) hide(dialog.getWindow(), HIDE_NAVIGATION);
    }

    /**
     * Hides the status bar as well.
     */
    public static void hideAllBottomUIMenu(Activity activity) {
        if (activity != null) hide(activity.getWindow(), HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private static void hide(Window window, int flags) {
        if (window == null) return;
        // This replaces all flags at once, so calling hideBottomUIMenu after hideAllBottomUIMenu
        // brings the status bar back.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
