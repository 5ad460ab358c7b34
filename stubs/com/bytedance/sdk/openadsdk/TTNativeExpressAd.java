// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final boolean mInteraction;
    private final View mView;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislike;

    TTNativeExpressAd(Context context, boolean interaction) {
        mInteraction = interaction;
        mView = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (mListener != null) mListener.onAdShow(this, getInteractionType());
            }
        };
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdClicked(v, getInteractionType());
            }
        });
    }

    public void setSlideIntervalTime(int ms) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void render() {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onRenderSuccess(mView, 300, 200);
            }
        });
    }

    /** Shows an interaction ad; the user closes it. */
    public void showInteractionExpressAd(Activity activity) {
        if (!mInteraction || mListener == null) return;
        mListener.onAdShow(mView, getInteractionType());
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener instanceof AdInteractionListener) ((AdInteractionListener) mListener).onAdDismiss();
            }
        });
    }

    public void destroy() {
        mListener = null;
        mDislike = null;
    }
}
