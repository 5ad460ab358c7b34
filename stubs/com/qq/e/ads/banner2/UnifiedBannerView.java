// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final String mPid;
    private final UnifiedBannerADListener mListener;
    private boolean mDestroyed;

    public UnifiedBannerView(Activity activity, String pid, UnifiedBannerADListener listener) {
        super(activity);
        mPid = pid;
        mListener = listener;
    }

    public void loadAD() {
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) return;
                AdError error = GDTADManager.noFill(mPid);
                if (error != null) mListener.onNoAD(error);
                else mListener.onADReceive();
            }
        });
    }

    /** A destroyed banner's pending load is not reported. */
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mListener.onADExposure();
    }
}
