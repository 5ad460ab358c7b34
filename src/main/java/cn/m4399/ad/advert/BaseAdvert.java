package cn.m4399.ad.advert;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.size.AdSizer;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.support.AppContext;

/**
 * An advert of one material: it records the impression when shown, runs the material's action on
 * a content click and tells its listener when the user closed it.
 */
public abstract class BaseAdvert implements View.OnClickListener {
    public static final int EVENT_IMPRESS = 1;

    protected final AdArchetype archetype;
    protected final AdMaterial material;
    private Activity activity;
    private AdListener listener;

    public BaseAdvert(AdArchetype archetype, AdMaterial material) {
        this.archetype = archetype;
        this.material = material;
    }

    public abstract AdSizer createLayoutSpec();

    public abstract AdRenderer createRenderer();

    public void show(Activity activity, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
        material.mAdTracker.onEvent(EVENT_IMPRESS, null);
    }

    public void dismiss() {
        activity = null;
        listener = null;
    }

    public Context getContext() {
        return activity != null ? activity : AppContext.context();
    }

    /** relay: the user closed the ad, so its listener hears it. */
    public void notifyHidden(boolean relay) {
        if (relay && listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onClick(View view) {
        material.onAdAction(activity);
    }
}
