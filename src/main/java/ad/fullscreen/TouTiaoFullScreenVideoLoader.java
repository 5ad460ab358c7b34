package ad.fullscreen;

import android.app.Activity;

import ad.core.model.AdData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * TouTiao full-screen video; loaded once its video is cached.
 */
public class TouTiaoFullScreenVideoLoader implements VideoAdContract.Loader {

    private TTFullScreenVideoAd ad;

    @Override
    public void load(Activity activity, AdData adData, int adPosition, final OnAuFullScreenVideoAdListener listener) {
        ad = null;
        AdSlot slot = new AdSlot.Builder().setCodeId(adData.slotId).setSupportDeepLink(true)
                .setOrientation(adPosition).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onVideoAdFailed(message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd loaded) {
                ad = loaded;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override public void onAdShow() { listener.onVideoAdShow(); }
                    @Override public void onAdVideoBarClick() { listener.onAdVideoBarClick(); }
                    @Override public void onAdClose() { listener.onVideoAdClosed(); }
                    @Override public void onVideoComplete() { listener.onVideoAdComplete(true); }
                    @Override public void onSkippedVideo() { listener.onVideoAdComplete(false); }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                listener.onVideoAdLoaded();
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd cached) {
                listener.onVideoAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity, AdData adData) {
        if (ad != null) ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void destroy() {
        ad = null;
    }
}
