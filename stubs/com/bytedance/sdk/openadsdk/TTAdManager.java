// Stand-in for the Pangle (CSJ) ad SDK, because the ad service is not served here and its ids
// are placeholders. Ads "play" at once: a load delivers an ad, showing it reports show, video
// complete, reward verified and close, each posted on the main looper as the real SDK answers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    /**
     * The stand-in needs no permission.
     */
    public void requestPermissionIfNecessary(Context context) {
        Log.d(TTAdSdk.TAG, "requestPermissionIfNecessary: nothing to ask");
    }
}
