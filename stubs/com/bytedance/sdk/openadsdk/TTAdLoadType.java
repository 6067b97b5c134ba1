// Stand-in for the Pangle (CSJ) ad SDK, because the ad service is not served here and its ids
// are placeholders. Ads "play" at once: a load delivers an ad, showing it reports show, video
// complete, reward verified and close, each posted on the main looper as the real SDK answers.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
