/*
 * Adapts an express-template SDK to NativeAdapter. load stores activity, listener and config,
 * checks two SDK classes, creates a TTAdNative for the activity and calls loadExpressAd. The first
 * ad of the result is kept in expressAd. bindAdInteraction wires the interaction and dislike
 * listeners, plus a download listener for download ads, and then render is triggered.
 * onRenderSuccess reports the view as loaded. loadStartTime is set just before render so both
 * render callbacks can log elapsed milliseconds. release destroys the kept ad and clears the
 * listener.
 */
package ads.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import ad.util.ClassChecker;
import sdk.mediation.common.util.NullChecks;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

import ad.error.AdErrors;
import ad.core.stats.StatsLogger;
import ad.core.model.AdData;

import java.util.List;

public class ToutiaoNativeExpressAd implements NativeAdapter {

    public TTAdNative adNative;
    public AuNativeAdListener listener;
    public TTNativeExpressAd expressAd;
    public AdData config;
    public Activity activity;
    /**
     * 0 until the first ad is rendered; the render callbacks subtract it from the current time to
     * log render duration.
     */
    public long loadStartTime = 0;

    @Override
    public void release() {
        if (expressAd != null) {
            expressAd.destroy();
        }

        this.listener = null;
    }

    @Override
    public void load(Activity activity, AdData config, NativeAdSize size,
                     AuNativeAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.config = config;

        // The two class checks run in order, and only the first missing class is reported before
        // load returns.
        if (ClassChecker.isMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (NullChecks.isNotNull(listener)) {
                String msg = AdErrors.missingClass("com.bytedance.sdk.openadsdk.TTAdManager");
                listener.onNativeAdError(AdErrors.errorMessage("Native", msg));
            }
            return;
        }

        if (ClassChecker.isMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (NullChecks.isNotNull(listener)) {
                String msg = AdErrors.missingClass("com.bytedance.sdk.openadsdk.TTAdNative");
                listener.onNativeAdError(AdErrors.errorMessage("Native", msg));
            }
            return;
        }

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        adNative = ttAdManager.createAdNative(activity);
        loadExpressAd(config, size);
    }

    /**
     * 绑定广告互动回调
     *
     * @param ad 广告
     */
    public final void bindAdInteraction(TTNativeExpressAd ad) {
        // bindDislikeCallback below uses the expressAd field, not this parameter, so this method
        // must run after expressAd is assigned, as onNativeExpressAdLoad does.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onNativeAdClicked();
                    StatsLogger.logClick(config, "4");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onNativeAdExposure();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int errorCode) {
                // Logs elapsed milliseconds since render was triggered, then forwards the SDK code
                // and message as a formatted error.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
                if (listener != null) {
                    listener.onNativeAdError(AdErrors.errorWithCode("Native", errorCode, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                if (listener != null) {
                    listener.onNativeAdLoaded(view);
                }
            }
        });

        //dislike设置
        bindDislikeCallback();

        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        // Registered only for download-type ads; every callback is empty, so download progress is
        // not forwarded.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * Width defaults to 350, and only a positive width overrides it, so MATCH_PARENT (-1) keeps
     * 350. Height is clamped at 0, so WRAP_CONTENT (-2) becomes 0, the same as the default.
     */
    public final void loadExpressAd(AdData config, NativeAdSize size) {
        float mExpressViewWidth = 350;
        float mExpressViewHeight = 0;

        if (size != null) {
            if (size.getWidth() > 0) {
                mExpressViewWidth = size.getWidth();
            }

            mExpressViewHeight = Math.max(size.getHeight(), 0);
        }

        // The slot asks for one ad with deep links enabled, at the accepted size computed above.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(config.slotId)
                .setSupportDeepLink(true)
                // 模板广告期望的宽高
                .setExpressViewAcceptedSize(mExpressViewWidth, mExpressViewHeight)
                // 请求广告数量
                .setAdCount(1)
                .build();

        adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String msg) {
                if (listener != null) {
                    listener.onNativeAdError(AdErrors.errorWithCode("Native", i, msg));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAdList) {
                // A null or empty list is reported to the listener as an error.
                if (expressAdList == null || expressAdList.size() == 0) {
                    if (listener != null) {
                        listener.onNativeAdError(AdErrors.errorMessage("Native", "no ad returned"));
                    }
                    return;
                }

                // Only the first ad is kept, and it replaces any earlier expressAd without
                // destroying it.
                expressAd = expressAdList.get(0);

                // 绑定广告互动回调
                bindAdInteraction(expressAd);

                // 记录开始渲染的时间
                loadStartTime = System.currentTimeMillis();

                // 手动触发渲染
                expressAd.render();
            }
        });
    }

    /**
     * 绑定广告dislike回调
     */
    public final void bindDislikeCallback() {
        // Needs both expressAd and activity to be set. Any selection reports the ad as closed
        // whatever the position, value or enforce flag, while cancel and show are ignored.
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (listener != null) listener.onNativeAdClosed();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }
}
