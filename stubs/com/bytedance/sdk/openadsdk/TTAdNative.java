// Stand-in for the Pangle (CSJ) ad SDK, because the ad service is not served here and its ids
// are placeholders. Ads "play" at once: a load delivers an ad, showing it reports show, video
// complete, reward verified and close, each posted on the main looper as the real SDK answers.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {

    TTAdNative() {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * Delivers a new ad for the slot: loaded, then its video cached.
     */
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        Log.d(TTAdSdk.TAG, "loadRewardVideoAd codeId=" + slot.codeId + " orientation=" + slot.orientation
                + " loadType=" + slot.loadType);
        final TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
