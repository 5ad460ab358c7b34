// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

import android.view.View;
import android.view.ViewGroup;

/** Splash: e(timeout s), g(orientation), h(load listener), i(show listener), d() load, a() ready, j(container) show. */
public class n {

    private final q mIds;
    private long mTimeout = 5;
    private o mLoadListener;
    private p mShowListener;
    private boolean mReady;

    public n(String placementId, String unitId) {
        mIds = new q(placementId, unitId);
    }

    public void e(long seconds) {
        mTimeout = seconds;
    }

    public void g(int orientation) {
    }

    public void h(o listener) {
        mLoadListener = listener;
    }

    public void i(p listener) {
        mShowListener = listener;
    }

    public void d() {
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = b.i.a.b_2.noFill(mIds.unitId);
                mReady = error == null;
                if (error != null) mLoadListener.onLoadFailed(mIds, error, 1);
                else mLoadListener.onLoadSuccessed(mIds, 1);
            }
        });
    }

    public boolean a() {
        return mReady;
    }

    public void j(ViewGroup container) {
        if (!mReady || container == null) {
            mShowListener.onShowFailed(mIds, "not ready");
            return;
        }
        mReady = false;
        container.removeAllViews();
        container.addView(new View(container.getContext()));
        mShowListener.onShowSuccessed(mIds);
        mShowListener.onAdTick(mIds, mTimeout * 1000);
        b.i.a.b_2.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowListener.onDismiss(mIds, 2);
            }
        }, mTimeout * 1000);
    }
}
