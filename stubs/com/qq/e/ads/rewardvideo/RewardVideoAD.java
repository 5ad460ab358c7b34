// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {

    private final String mPid;
    private final RewardVideoADListener mListener;
    private boolean mLoaded;
    private boolean mShown;
    private long mExpire;

    public RewardVideoAD(Activity activity, String pid, RewardVideoADListener listener) {
        mPid = pid;
        mListener = listener;
    }

    public void loadAD() {
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.noFill(mPid);
                if (error != null) {
                    mListener.onError(error);
                    return;
                }
                mLoaded = true;
                mShown = false;
                mExpire = System.currentTimeMillis() + 30 * 60 * 1000;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    public long getExpireTimestamp() {
        return mExpire;
    }

    public void showAD() {
        if (!mLoaded || mShown) {
            mListener.onError(new AdError(4014, "ad not ready or shown"));
            return;
        }
        mShown = true;
        mListener.onADShow();
        mListener.onADExpose();
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoComplete();
                mListener.onReward(new HashMap<String, Object>());
                mListener.onADClose();
            }
        });
    }
}
