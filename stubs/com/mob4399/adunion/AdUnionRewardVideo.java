// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

/** Loading starts with the object. */
public class AdUnionRewardVideo {

    private final OnAuRewardVideoAdListener mListener;
    private boolean mReady;

    public AdUnionRewardVideo(Activity activity, final String pid, OnAuRewardVideoAdListener listener) {
        mListener = listener;
        AdUnionSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdUnionSDK.noFill(pid)) {
                    mListener.onVideoAdFailed("no fill");
                } else {
                    mReady = true;
                    mListener.onVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        mListener.onVideoAdShow();
        AdUnionSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoAdComplete();
                mListener.onVideoAdClosed();
            }
        });
    }
}
