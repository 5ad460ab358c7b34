// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

import android.content.Context;

import java.util.Map;

/** Interstitial: b(listener), a() load, c() show. */
public class j {

    private final q mIds;
    private h mListener;
    private boolean mReady;

    public j(Context context, Map<String, Object> properties) {
        mIds = new q(String.valueOf(properties.get(b.i.a.a_2.k)), String.valueOf(properties.get("unit_id")));
    }

    public void b(h listener) {
        mListener = listener;
    }

    public void a() {
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = b.i.a.b_2.noFill(mIds.unitId);
                mReady = error == null;
                if (error != null) mListener.onInterstitialLoadFail(mIds, error);
                else mListener.onInterstitialLoadSuccess(mIds);
            }
        });
    }

    public void c() {
        if (!mReady) {
            mListener.onInterstitialShowFail(mIds, "not ready");
            return;
        }
        mReady = false;
        mListener.onInterstitialShowSuccess(mIds);
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onInterstitialClosed(mIds);
            }
        });
    }
}
