// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final String mPid;
    private final UnifiedInterstitialADListener mListener;
    private boolean mReady;

    public UnifiedInterstitialAD(Activity activity, String pid, UnifiedInterstitialADListener listener) {
        mPid = pid;
        mListener = listener;
    }

    public void loadAD() {
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.noFill(mPid);
                if (error != null) {
                    mListener.onNoAD(error);
                    return;
                }
                mReady = true;
                mListener.onADReceive();
                mListener.onRenderSuccess();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        if (!mReady) return;
        mReady = false;
        mListener.onADOpened();
        mListener.onADExposure();
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADClosed();
            }
        });
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public void destroy() {
        mReady = false;
    }
}
