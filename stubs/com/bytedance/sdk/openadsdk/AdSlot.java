// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public String codeId;
    public int adCount = 1;

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
