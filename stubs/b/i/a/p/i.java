// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

import android.content.Context;
import android.widget.FrameLayout;

/** Banner view: c(size, placement, unit), d() load, e() release. */
public class i extends FrameLayout {

    private q mIds;
    private b_2 mListener;

    public i(Context context) {
        super(context);
    }

    public void c(c_2 size, String placementId, String unitId) {
        mIds = new q(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(b_2 listener) {
        mListener = listener;
    }

    public void d() {
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                String error = b.i.a.b_2.noFill(mIds.unitId);
                if (error != null) mListener.onLoadFailed(mIds, error);
                else mListener.onLoadSuccessed(mIds);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListener != null) mListener.onLogImpression(mIds);
    }

    public void e() {
        mListener = null;
    }
}
