// Stand-in for the Mintegral ad SDK under the renamed package sdk.thirdparty.ads.advanced, an ad service
// no registry serves: only the members the project calls. The native ad "loads" on the main looper (an
// empty unit id or no SDK init gets no fill) and counts an impression when shown.
package sdk.thirdparty.ads.advanced;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class NativeAdvancedHandler {

    private final AdObject mIds;
    private final FrameLayout mView;
    private NativeAdListener mListener;

    public NativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        mIds = new AdObject(placementId, unitId);
        mView = new FrameLayout(activity);
        mView.addView(new View(activity));
    }

    public void setSize(int width, int height) {
        mView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setPosition(MediaPosition position) {
    }

    public void setAdMode(int mode) {
    }

    public void setAdCount(int count) {
    }

    public void setStyle(JSONObject style) {
    }

    public ViewGroup getView() {
        return mView;
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void load() {
        b.i.a.b_2.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                String error = b.i.a.b_2.noFill(mIds.unitId);
                if (error != null) mListener.onLoadFailed(mIds, error);
                else mListener.onLoadSuccessed(mIds);
            }
        });
    }

    /** The app has put the view on screen. */
    public void notifyShown() {
        if (mListener != null) mListener.onLogImpression(mIds);
    }

    public void destroy() {
        mListener = null;
    }
}
