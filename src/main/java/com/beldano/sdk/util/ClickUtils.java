package com.beldano.sdk.util;

/**
 * One debounce stamp shared by every caller (login, pay, exit...). Setting lastClickTime to 0
 * lets the next call through.
 */
public class ClickUtils {
    private static final long DEFAULT_WINDOW = 500;
    public static volatile long lastClickTime = 0;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_WINDOW);
    }

    /**
     * True when called again within ms of the last accepted call; the caller then drops the
     * action. A rejected call does not move the stamp.
     */
    public static synchronized boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
