// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

import android.content.Context;

import b.i.a.x.a.b.g.g;

/** Reward video: e(listener), d(mode), c() load, b() ready, f(rewardId) show. */
public class m {

    private final q mIds;
    private g mListener;
    private boolean mReady;

    public m(Context context, String placementId, String unitId) {
        mIds = new q(placementId, unitId);
    }

    public void e(g listener) {
        mListener = listener;
    }

    public void d(int mode) {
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

    public void f(String rewardId) {
        if (!mReady) {
            mListener.onShowFail(mIds, "not ready");
            return;
        }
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
