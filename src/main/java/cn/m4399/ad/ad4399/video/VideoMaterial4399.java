/*
 * Builds a video ad material from a JSON object. It reads an event tracker, an impressDetail flag
 * and, from an optional "video" object, the URL, duration, exchange reward and closeable flag.
 * Preloading starts as soon as the URL is read. inflate hands building to the renderer together
 * with the archetype's close mode.
 */
package cn.m4399.ad.ad4399.video;

import android.view.View;

import androidx.annotation.NonNull;

import cn.m4399.ad.ad4399.material.EventTracker;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdRenderer;
import cn.m4399.ad.advert.material.VideoMaterial;
import cn.m4399.ad.advert.size.AdSizer;

import org.json.JSONObject;

public class VideoMaterial4399 extends VideoMaterial {

    private final boolean mImpressDetails;

    public VideoMaterial4399(JSONObject targetMeta) {
        super(targetMeta);

        // Tracker
        mAdTracker = new EventTracker(targetMeta.optJSONObject("tracker"));
        // A missing key defaults to 1, so the flag is true. Any other number, such as 0 or 2,
        // makes it false.
        mImpressDetails = targetMeta.optInt("impressDetail", 1) == 1;

        JSONObject video = targetMeta.optJSONObject("video");

        // Without a "video" object the URL, duration, reward and closeable fields keep their
        // inherited values and no preload starts.
        if (video != null) {
            mVideoUrl = video.optString("url");
            // Called right after mVideoUrl is set and before the remaining video fields are read.
            preloadVideo();
            mDuration = video.optInt("duration");
            // A missing "exchange" gives a reward of 0.
            mReward = video.optDouble("exchange", 0);
            // Same rule as impressDetail: absent means closeable, and only exactly 1 counts as
            // true.
            mCloseable = video.optInt("closeable", 1) == 1;
        }
    }

    @Override
    public View inflate(View.OnClickListener clickListener, AdRenderer renderer, AdSizer spec, AdArchetype archetype) {
        return renderer.buildView(clickListener, this, spec, archetype.getAdCloseMode());
    }

    public boolean isImpressDetails() {
        return mImpressDetails;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists the video fields and the action but not the impress-details or closeable flags.
        return "VideoMaterial{" +
                "mDuration=" + mDuration +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mVideoHeight=" + mVideoHeight +
                ", mVideoWidth=" + mVideoWidth +
                ", mReward=" + mReward +
                ", mAdAction=" + getAdAction() +
                '}';
    }
}
