// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

/** The splash view counts down once it is on screen and then reports time over. */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View mView;
    private AdInteractionListener mListener;

    TTSplashAd(Context context) {
        mView = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (mListener == null) return;
                mListener.onAdShow(this, TTAdConstant.INTERACTION_TYPE_BROWSER);
                TTAdSdk.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) mListener.onAdTimeOver();
                    }
                }, 3000);
            }
        };
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getSplashView() {
        return mView;
    }
}
