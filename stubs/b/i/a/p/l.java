// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Native advanced: k(w, h), j(position), l(mute), a(loop), i(listener), e() load, c() ready, b() view, g()/f() resume/pause, h() release. */
public class l {

    private final q mIds;
    private final FrameLayout mView;
    private s mListener;
    private boolean mReady;

    public l(Activity activity, String placementId, String unitId) {
        mIds = new q(placementId, unitId);
        mView = new FrameLayout(activity);
        mView.addView(new View(activity));
    }

    public void k(int width, int height) {
        mView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void j(k position) {
    }

    public void l(int mute) {
    }

    public void a(int loop) {
    }

    public void i(s listener) {
        mListener = listener;
    }

    public void e() {
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = b.i.a.b_2.noFill(mIds.unitId);
                mReady = error == null;
                if (error != null) mListener.onLoadFailed(mIds, error);
                else mListener.onLoadSuccessed(mIds);
            }
        });
    }

    public boolean c() {
        return mReady;
    }

    public ViewGroup b() {
        return mView;
    }

    /** Resume: the first one on screen counts as an impression. */
    public void g() {
        if (mReady && mView.getParent() != null && mListener != null) {
            mReady = false;
            mListener.onLogImpression(mIds);
        }
    }

    public void f() {
    }

    public void h() {
        mListener = null;
    }
}
