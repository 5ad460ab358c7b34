package cn.m4399.ad.advert.material;

import cn.m4399.ad.advert.action.TargetApk;
import android.view.View;
import cn.m4399.ad.ad4399.material.EventTracker;
import cn.m4399.ad.ad4399.video.GameDetailsActivity;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdRenderer;
import cn.m4399.ad.advert.size.AdSizer;
import org.json.JSONObject;

public class VideoMaterial extends AdMaterial {
    public EventTracker mAdTracker;
    public boolean mCloseable;
    public int mDuration;
    public double mReward;
    public String mVideoHeight;
    public String mVideoUrl;
    public String mVideoWidth;
    public VideoMaterial(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
    public TargetApk getAdAction() { throw new UnsupportedOperationException("m4399"); }
    public int getVideoHeight() { throw new UnsupportedOperationException("m4399"); }
    public int getVideoWidth() { throw new UnsupportedOperationException("m4399"); }
    public View inflate(View.OnClickListener onClickListener, AdRenderer adRenderer, AdSizer adSizer, AdArchetype adArchetype) { throw new UnsupportedOperationException("m4399"); }
    public void onAdAction(GameDetailsActivity gameDetailsActivity) { throw new UnsupportedOperationException("m4399"); }
    public void preloadVideo() { throw new UnsupportedOperationException("m4399"); }
}
