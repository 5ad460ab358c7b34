package cn.m4399.ad.advert.material;

import android.app.Activity;
import android.view.View;

import cn.m4399.ad.ad4399.material.EventTracker;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdRenderer;
import cn.m4399.ad.advert.action.TargetApk;
import cn.m4399.ad.advert.size.AdSizer;

import org.json.JSONObject;

/** What an ad shows and does, read from the ad server's answer: its target app and its tracker. */
public class AdMaterial {
    public static final int EVENT_CLICK = 2;

    public EventTracker mAdTracker;
    private final TargetApk mAdAction;

    public AdMaterial(JSONObject meta) {
        mAdTracker = new EventTracker(meta.optJSONObject("tracker"));
        mAdAction = new TargetApk(meta.optJSONObject("target"));
    }

    public TargetApk getAdAction() {
        return mAdAction;
    }

    /** The user asked for the ad's target: counted as a click, then the target app is opened or downloaded. */
    public void onAdAction(Activity activity) {
        mAdTracker.onEvent(EVENT_CLICK, null);
        mAdAction.perform(activity, mAdTracker);
    }

    public View inflate(View.OnClickListener clickListener, AdRenderer renderer, AdSizer spec, AdArchetype archetype) {
        return renderer.buildView(clickListener, this, spec, archetype.getAdCloseMode());
    }
}
