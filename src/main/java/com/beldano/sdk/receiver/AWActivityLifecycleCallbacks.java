/*
 * Counts started activities through the lifecycle callbacks and keeps the static isFront flag true
 * while that count is above zero. Lifecycle callbacks arrive on the main thread, so the counter
 * needs no lock; isFront is volatile so reads on other threads see the latest value.
 */
package com.beldano.sdk.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in front: at least one of its activities is started and not stopped.
 */
public class AWActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static volatile boolean isFront;
    /**
     * Starts minus stops; e.g. A starts, B starts, A stops leaves 1, so isFront stays true while
     * switching between activities.
     */
    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        isFront = startedCount > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        isFront = startedCount > 0;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
