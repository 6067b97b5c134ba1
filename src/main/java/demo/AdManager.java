/*
 * Loads and shows rewarded video ads through the ad SDK, and holds at most one loaded ad in
 * videoAd. loadVideo requests an ad only while none is held, using a code id picked at random; a
 * failed load retries after three seconds on JSBridge's main-thread handler. playVideo shows the
 * held ad and attaches interactionListener. When the ad starts showing, the held ad is dropped and
 * the next one is requested, so a new ad loads during playback. On close, the listener given to
 * playVideo gets success or failure from the reward verification flag.
 */
package demo;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.lang.ref.WeakReference;
import java.util.Random;

public class AdManager {
    private TTAdNative adNative;
    private AdSlot slot;
    private TTRewardVideoAd videoAd;
    /**
     * Held weakly so this manager does not keep the activity alive; playVideo fails at once once
     * the activity has been collected.
     */
    private WeakReference<Activity> mWeakActivity;
    private boolean adComplete = false;
    /**
     * True from playVideo's show call until the ad closes or reports a video error, and blocks a
     * second show during that time.
     */
    private boolean bAdPlaying = false;
    private AdResultListener resultListener;
    private String codes[] = {
            "YOUR_AD_CODE_ID_1",
            "YOUR_AD_CODE_ID_2",
            "YOUR_AD_CODE_ID_3",
            "YOUR_AD_CODE_ID_4",
            "YOUR_AD_CODE_ID_5",
            "YOUR_AD_CODE_ID_6",
            "YOUR_AD_CODE_ID_7",
            "YOUR_AD_CODE_ID_8",
            "YOUR_AD_CODE_ID_9",
            "YOUR_AD_CODE_ID_10",
    };


    /**
     * Creates the SDK loader for this activity and asks the SDK to request any permissions it
     * needs; no ad is requested until loadVideo runs.
     */
    public AdManager(Activity activity) {
        mWeakActivity = new WeakReference<>(activity);
        adNative = TTAdSdk.getAdManager().createAdNative(mWeakActivity.get());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        Log.d("aw", "init admanager");
    }


    private void initSlot() {
        Random random = new Random();
        // Each request picks one code uniformly, e.g. nextInt(10) returning 3 selects codes[3].
        int index = random.nextInt(codes.length);
        String codeId = codes[index];
        slot = new AdSlot.Builder().setCodeId(codeId)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)// 用于标注此次的广告请求用途为预加载
                .build();
    }

    private TTAdNative.RewardVideoAdListener adListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.e("aw", "load video error " + code + "== msg:" + message);
            // Retries after 3000 ms. loadVideo sends nothing if an ad has arrived in the meantime,
            // so a late retry is harmless.
            JSBridge.m_Handler.postDelayed(new Runnable() {
                public void run() {
                    loadVideo();
                    Log.e("aw", "retry load video");
                }
            }, 1000 * 3);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            // Both the load callback and the cached callback store the ad, so isVideoLoaded turns
            // true with whichever arrives first.
            videoAd = ttRewardVideoAd;
            Log.d("aw", "on video loaded");

            requestSuccessCount++;
            Log.d("aw", "ad: request "+requestCount+"次, 成功: "+requestSuccessCount);
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            videoAd = ttRewardVideoAd;
            Log.d("aw", "on video cached");

            requestSuccessCount++;
            Log.d("aw", "ad: request "+requestCount+"次, 成功: "+requestSuccessCount);
        }

        @Override
        public void onRewardVideoCached() {
            Log.d("aw", "on video cached empty");
        }
    };

    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            // Drops the shown ad and requests the next one at once. The listener is already
            // attached to the showing object, so its callbacks still arrive here.
            clearVideo();
            Log.d("aw", "on video start");
        }

        @Override
        public void onAdVideoBarClick() {

        }

        @Override
        public void onAdClose() {
            bAdPlaying = false;
            if (resultListener != null) {
                // adComplete is reset in playVideo and set only by a verified reward in
                // onRewardVerify, so closing without one reports failure.
                if (adComplete) {
                    resultListener.onSuccess();
                } else {
                    resultListener.onFail();
                }
            }
            Log.e("aw", "on Video close");
        }

        @Override
        public void onVideoComplete() {
            Log.e("aw", "on Video complete");
        }

        @Override
        public void onVideoError() {
            // Only clears the playing flag so that playVideo can run again; the result listener is
            // called only from onAdClose.
            bAdPlaying = false;
            Log.e("aw", "on Video error");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            Log.d("aw", "on reward" + rewardVerify);
            // Overwritten on each call, so the last verdict before close decides success.
            adComplete = rewardVerify;
        }

        @Override
        public void onSkippedVideo() {
            Log.e("aw", "skip video");
        }
    };

    private int requestCount = 0;
    private int requestSuccessCount = 0;
    /**
     * Skips the request while an ad is held. A call made while an earlier load is still pending
     * sends another request, because only a finished load sets videoAd.
     */
    public void loadVideo() {
        if (videoAd == null) {
            Log.d("aw", "load video");
            initSlot();
            adNative.loadRewardVideoAd(slot, adListener);
            requestCount++;
            Log.d("aw", "ad: request "+requestCount+"次");
        }
    }

    public boolean isVideoLoaded() {
        return videoAd != null;
    }

    /**
     * While an ad plays, it returns without calling the new listener, and the running ad keeps its
     * own listener. Otherwise the listener gets onFail at once if the activity is gone or no ad is
     * loaded (the second case also shows a toast), and in all other cases it hears later from
     * onAdClose.
     */
    public void playVideo(AdResultListener listener) {
        if (bAdPlaying) {
            Log.d("aw", "video is playing");
            return;
        }
        this.resultListener = listener;
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            listener.onFail();
            return;
        }
        if (!isVideoLoaded()) {
            Toast.makeText(mWeakActivity.get(), "广告加载中", Toast.LENGTH_SHORT).show();
            listener.onFail();
            return;
        }

        Log.d("aw", "play video");
        bAdPlaying = true;
        // Reset before the show so a reward verified for an earlier ad cannot count for this one.
        adComplete = false;
        videoAd.setRewardAdInteractionListener(interactionListener);
        videoAd.showRewardVideoAd(mWeakActivity.get());
    }

    private void clearVideo() {
        videoAd = null;
        loadVideo();
    }

    public interface AdResultListener {
        void onSuccess();
        void onFail();
    }
}
