package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on the main looper. post always enqueues, even when called on the main thread.
 */
public class MainLooper extends Handler {
    private static final MainLooper INSTANCE = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return INSTANCE;
    }
}
