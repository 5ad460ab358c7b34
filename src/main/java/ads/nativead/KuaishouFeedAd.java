/*
 * Adapts a feed-ad SDK to the NativeAdapter contract. load stores the activity, config and
 * listener, checks that the SDK class is present, builds a scene from the slot id and optional
 * size, and requests feed ads. The first returned ad gets a muted play config.
 * bindInteractionListener then wires click, show and dislike events to the AuNativeAdListener and
 * passes the ad's view straight to onNativeAdLoaded. The fields are shared between load and the
 * asynchronous load callback, so activity and listener must be set before the SDK calls back.
 */
package ads.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ad.util.ClassChecker;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

import ad.error.AdErrors;
import ad.core.stats.StatsLogger;
import ad.core.model.AdData;

import java.util.List;

public class KuaishouFeedAd implements NativeAdapter {


    public AuNativeAdListener listener;
    public AdData config;
    /**
     * Assigned only inside the load callback; bindInteractionListener dereferences it, so that
     * method is valid only after this field is set.
     */
    public KsFeedAd feedAd;
    public Activity activity;

    /**
     * Does nothing, so the SDK ad, activity and listener stay referenced after release.
     */
    @Override
    public void release() {
        // 暂不处理
    }

    @Override
    public void load(Activity activity, AdData config, NativeAdSize size, final AuNativeAdListener listener) {

        this.listener = listener;
        this.config = config;
        this.activity = activity;

        // When the SDK class is absent, the listener gets a formatted error and no request is
        // made; with a null listener the method just returns.
        if (ClassChecker.isMissing("com.kwad.sdk.api.KsFeedAd")) {
            if (listener != null) {
                String msg = AdErrors.missingClass("com.kwad.sdk.api.KsFeedAd");
                listener.onNativeAdError(AdErrors.errorMessage("Native", msg));
            }
            return;
        }

        // buildScene reads config.slotId, which is why config is assigned above before this call.
        KsScene scene = buildScene(size);

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                // The SDK error code and message are folded into one formatted string for the
                // listener.
                if (listener != null) listener.onNativeAdError(AdErrors.errorWithCode("Native", code, msg));
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                // A null or empty list is reported as an error. Up to 3 ads are requested,
                // but only the first is used.
                if (adList != null && adList.size() > 0) {
                    feedAd = adList.get(0);
                    // 自动/关闭自动播放
                    KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false)
                            .dataFlowAutoStart(false)
                            .build();
                    // Sound is disabled and dataFlowAutoStart is false; the config is applied to
                    // the kept ad before its interaction listener and view are set up.
                    feedAd.setVideoPlayConfig(playConfig);

                    bindInteractionListener();
                } else if (listener != null) {
                    listener.onNativeAdError(AdErrors.errorMessage("Native", "no ad returned"));
                }
            }
        });
    }

    /**
     * Both branches build from config.slotId parsed as a long, so a non-numeric id throws
     * NumberFormatException here. Both branches also request 3 ads.
     */
    public final KsScene buildScene(NativeAdSize size) {
        KsScene.Builder builder;
        if (size == null) {
            builder = new KsScene.Builder(Long.parseLong(config.slotId));
            // 步骤1：传入期待的广告数量
            builder.adNum(3);
        } else {
            builder = new KsScene.Builder(Long.parseLong(config.slotId));

            // A MATCH_PARENT width or WRAP_CONTENT height is left unset so the SDK picks that
            // dimension; for example, size (MATCH_PARENT, 300) sets only height 300.
            if (size.getWidth() != ViewGroup.LayoutParams.MATCH_PARENT) {
                builder.width(size.getWidth());
            }

            if (size.getHeight() != ViewGroup.LayoutParams.WRAP_CONTENT) {
                builder.height(size.getHeight());
            }

            // 步骤1：传入期待的广告数量
            builder.adNum(3);
        }
        return builder.build();
    }


    /**
     * The view is fetched with the stored activity and reported as loaded right after the
     * listeners are attached, before any show event arrives.
     */
    public final void bindInteractionListener() {
        // 步骤4：绑定广告交互回调
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                // Clicks and exposures are forwarded and logged only while a listener is attached.
                if (listener != null) {
                    listener.onNativeAdClicked();
                    StatsLogger.logClick(config, "4");
                }
            }

            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onNativeAdExposure();
                    StatsLogger.logExposure(config, "4");
                }
            }

            @Override
            public void onDislikeClicked() {
                if (listener != null) {
                    listener.onNativeAdClosed();
                }
            }
        });

        // 回调渲染成功
        View feedView = feedAd.getFeedView(activity);
        if (listener != null) {
            listener.onNativeAdLoaded(feedView);
        }
    }

}
