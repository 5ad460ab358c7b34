// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {

    private final Activity mActivity;
    private final String mPid;
    private final OnAuBannerAdListener mListener;

    public AdUnionBanner(Activity activity, String pid, OnAuBannerAdListener listener) {
        mActivity = activity;
        mPid = pid;
        mListener = listener;
    }

    public void loadAd() {
        AdUnionSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdUnionSDK.noFill(mPid)) mListener.onBannerFailed("no fill");
                else mListener.onBannerLoaded(new View(mActivity));
            }
        });
    }
}
