// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    private DislikeInteractionCallback mCallback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    /** The user picks the first reason at once. */
    public void showDislikeDialog() {
        if (mCallback != null) {
            mCallback.onShow();
            mCallback.onSelected(0, "不感兴趣", false);
        }
    }
}
