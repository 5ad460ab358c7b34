// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/** A shown splash counts down its time and is then dismissed. */
public class SplashAD {

    private final Activity mActivity;
    private final String mPid;
    private final SplashADListener mListener;
    private final int mTimeout;
    private boolean mReady;

    public SplashAD(Activity activity, String pid, SplashADListener listener, int fetchDelay) {
        mActivity = activity;
        mPid = pid;
        mListener = listener;
        mTimeout = fetchDelay;
    }

    public void fetchAdOnly() {
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.noFill(mPid);
                if (error != null) {
                    mListener.onNoAD(error);
                    return;
                }
                mReady = true;
                mListener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (!mReady || container == null) {
            mListener.onNoAD(new AdError(4005, "ad not ready"));
            return;
        }
        mReady = false;
        container.removeAllViews();
        container.addView(new View(mActivity));
        mListener.onADPresent();
        mListener.onADExposure();
        mListener.onADTick(mTimeout);
        GDTADManager.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.onADDismissed();
            }
        }, mTimeout);
    }
}
