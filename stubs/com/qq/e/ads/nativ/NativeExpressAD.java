// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView adView);

        void onRenderFail(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    private final Context mContext;
    private final String mPosId;
    private final NativeExpressADListener mListener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.noFill(mPosId);
                if (error != null) {
                    mListener.onNoAD(error);
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new NativeExpressADView(mContext, mListener));
                mListener.onADLoaded(ads);
            }
        });
    }
}
