// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String mPid;
    private final NativeADUnifiedListener mListener;

    public NativeUnifiedAD(Activity activity, String pid, NativeADUnifiedListener listener) {
        mPid = pid;
        mListener = listener;
    }

    public void loadData(final int count) {
        GDTADManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = GDTADManager.noFill(mPid);
                if (error != null) {
                    mListener.onNoAD(error);
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                for (int i = 0; i < count; i++) list.add(new NativeUnifiedADData());
                mListener.onADLoaded(list);
            }
        });
    }
}
