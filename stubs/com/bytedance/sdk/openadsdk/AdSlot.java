// Stand-in for the Pangle (CSJ) ad SDK, because the ad service is not served here and its ids
// are placeholders. Ads "play" at once: a load delivers an ad, showing it reports show, video
// complete, reward verified and close, each posted on the main looper as the real SDK answers.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final String codeId;
    final int orientation;
    final TTAdLoadType loadType;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        orientation = builder.orientation;
        loadType = builder.loadType;
    }

    public static class Builder {
        private String codeId;
        private int orientation;
        private TTAdLoadType loadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * 1 vertical, 2 horizontal.
         */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            this.loadType = loadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
