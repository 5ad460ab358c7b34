// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.k.b;

import android.content.Context;

import b.i.a.p.q;
import b.i.a.p.w;

/** Interstitial video: f(listener), d(alert texts), e(mode, value), c() load, b() ready, g() show. */
public class b_2 {

    private final q mIds;
    private a_2 mListener;
    private boolean mReady;

    public b_2(Context context, String placementId, String unitId) {
        mIds = new q(placementId, unitId);
    }

    public void f(a_2 listener) {
        mListener = listener;
    }

    public void d(String title, String content, String confirm, String cancel) {
    }

    public void e(int mode, int value) {
    }

    public void c() {
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = b.i.a.b_2.noFill(mIds.unitId);
                mReady = error == null;
                if (error != null) {
                    mListener.onVideoLoadFail(mIds, error);
                    return;
                }
                mListener.onLoadSuccess(mIds);
                mListener.onVideoLoadSuccess(mIds);
            }
        });
    }

    public boolean b() {
        return mReady;
    }

    public void g() {
        if (!mReady) return;
        mReady = false;
        mListener.onAdShow(mIds);
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoComplete(mIds);
                mListener.onAdClose(mIds, new w(true));
            }
        });
    }
}
