// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/** Loading starts with the object. */
public class AdUnionInterstitial {

    private final OnAuInterstitialAdListener mListener;
    private boolean mReady;

    public AdUnionInterstitial(Activity activity, final String pid, OnAuInterstitialAdListener listener) {
        mListener = listener;
        AdUnionSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdUnionSDK.noFill(pid)) {
                    mListener.onInterstitialLoadFailed("no fill");
                } else {
                    mReady = true;
                    mListener.onInterstitialLoaded();
                }
            }
        });
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        AdUnionSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialClosed();
            }
        });
    }
}
