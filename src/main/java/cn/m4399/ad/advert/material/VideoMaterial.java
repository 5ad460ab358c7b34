package cn.m4399.ad.advert.material;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.api.VideoAdPreloadPolicy;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.download.DownloadHelper;

import java.io.File;

import org.json.JSONObject;

/** A video ad: the video's url, size, duration, reward and whether it may be closed early. */
public class VideoMaterial extends AdMaterial {
    public boolean mCloseable;
    public int mDuration;
    public double mReward;
    public int mVideoHeight;
    public String mVideoUrl;
    public int mVideoWidth;
    /** Where the video is (being) preloaded. */
    public String mVideoFile;

    public VideoMaterial(JSONObject meta) {
        super(meta);
        JSONObject video = meta.optJSONObject("video");
        if (video != null) {
            mVideoWidth = video.optInt("width");
            mVideoHeight = video.optInt("height");
        }
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /** Fetches the video into the cache ahead of its showing, as the preload policy asks. */
    public void preloadVideo() {
        AdManager manager = AdManager.getInstance();
        if (manager.options == null || manager.options.videoAdPreloadPolicy != VideoAdPreloadPolicy.Always) {
            return;
        }
        final String path = new File(AppContext.context().getCacheDir(),
                "m4399ad_video_" + Math.abs((long) mVideoUrl.hashCode())).getPath();
        DownloadHelper.download(mVideoUrl, path, new DownloadListener() {
            @Override
            public void onFinished(int errCode) {
                Logger.debug("Video preload finished with code %s", errCode);
                if (errCode == 0 || errCode == 1) {
                    mVideoFile = path;
                }
            }

            @Override
            public void onProgress(float progress, float max) {
            }

            @Override
            public void onStart() {
            }
        });
    }
}
