/*
 * Adapts a template native-express SDK to NativeAdapter and serves as its load, render and
 * video-media listener. load checks for the SDK class and lets any caller size override the 340 by
 * -2 default. It then creates the NativeExpressAD and requests one ad with WiFi-only, muted
 * autoplay. onADLoaded hands the list to renderAdView, which keeps the first view, adds this as
 * media listener for video ads and calls render. Only onRenderSuccess reports the view as loaded,
 * and release destroys the current view and drops the listener.
 */
package ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import ad.util.ClassChecker;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import ad.error.AdErrors;
import ad.core.stats.StatsLogger;
import ad.core.model.AdData;

import java.util.List;

/**
 * 广点通模板信息流
 */
public class TencentNativeExpressAd implements NativeAdapter, NativeExpressAD.NativeExpressADListener, NativeExpressMediaListener {

    public NativeExpressAD ad;
    public AuNativeAdListener listener;
    public NativeExpressADView adView;
    public int expectedWidth = 340;
    /**
     * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT; it stays in effect unless the caller
     * supplies a concrete height.
     */
    public int expectedHeight = -2;
    /**
     * Kept for StatsLogger, which records clicks and exposures against this slot's AdData.
     */
    public AdData slot;


    @Override
    public void release() {
        // The view is destroyed before the listener is cleared; the ad object itself is not
        // released here.
        destroyAdView();
        this.listener = null;
    }



    @Override
    public void load(Activity activity, AdData config, NativeAdSize size,
                     AuNativeAdListener listener) {
        this.listener = listener;
        this.slot = config;

        if (ClassChecker.isMissing("com.qq.e.ads.nativ.NativeExpressAD")) {
            if (listener != null) {
                String msg = AdErrors.missingClass("com.qq.e.ads.nativ.NativeExpressAD");
                listener.onNativeAdError(AdErrors.errorMessage("Native", msg));
            }
            return;
        }

        applySize(size);

        // ADSize is built from the dimensions after applySize has run, and config.slotId is passed
        // as the placement id.
        ad = new NativeExpressAD(activity, new ADSize(expectedWidth, expectedHeight), config.slotId, this);
        // 在加载之前设置视频播放的相关属性
        loadAd();
    }

    /**
     * 尺寸
     *
     * @param size 設置的尺寸
     */
    public final void applySize(NativeAdSize size) {
        // Values persist across loads instead of being reset. A dimension changes only when it is
        // not MATCH_PARENT or WRAP_CONTENT, so a later load with (MATCH_PARENT, WRAP_CONTENT)
        // keeps whatever an earlier load set.
        if (size == null) {
            return;
        }
        if (size.getWidth() != ViewGroup.LayoutParams.MATCH_PARENT) {
            expectedWidth = size.getWidth();
        }
        if (size.getHeight() != ViewGroup.LayoutParams.WRAP_CONTENT) {
            expectedHeight = size.getHeight();
        }
    }

    /**
     * 渲染广告视图
     */
    public final void renderAdView(List<NativeExpressADView> ads) {
        // An empty list is reported as an error. Only the first view is used.
        if (ads.size() > 0) {
            // The previous view is destroyed before replacement, so at most one view from this
            // adapter stays alive across reloads.
            if (adView != null) {
                adView.destroy();
            }
            adView = ads.get(0);
            // Only NATIVE_VIDEO ads get this object as media listener; other pattern types receive
            // no video callbacks.
            if (adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                adView.setMediaListener(this);
            }

            // The outcome arrives later through onRenderSuccess or onRenderFail, not from this
            // call.
            adView.render();
        } else if (listener != null) {
            listener.onNativeAdError(AdErrors.errorMessage("Native", "no ad returned"));
        }
    }

    public void loadAd() {
        // ad is null only when load returned early, so a call before a successful load does
        // nothing; video options are applied and then a single ad is requested.
        if (ad != null) {
            setVideoOptions();
            ad.loadAD(1);
        }
    }

    public final void setVideoOptions() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 环境可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build();
        ad.setVideoOption(videoOption);
    }

    public final void destroyAdView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * 原生广告条被点击后的回调接口
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onADClicked(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdClicked();
            StatsLogger.logClick(slot, "4");
        }
    }

    /**
     * 原生广告条出现覆盖当前activity的Android MediaView时触发
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    /**
     * 原生广告条被用户关闭后的回调接口
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdClosed();
            adView.destroy();
        }
    }

    /**
     * 原生广告条获得曝光后的回调接口
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdExposure();
            StatsLogger.logExposure(slot, "4");
        }
    }

    /**
     * 原生广告条被点击后离开当前应用（或者打开了浏览器）
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    /**
     * 原生广告条加载成功的回调
     *
     * @param ads 回调该接口的广告视图
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> ads) {
        renderAdView(ads);
    }

    /**
     * 当原生广告条打开Android重型MediaView时触发
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    /**
     * 原生广告加载失败
     *
     * @param error 加载失败的具体原因
     */
    @Override
    public void onNoAD(AdError error) {
        // Without a listener the failure is dropped. A null error falls back to a fixed message;
        // otherwise the SDK code and message are formatted together.
        if (listener == null) {
            return;
        }
        String msg;
        if (error != null) {
            msg = AdErrors.errorWithCode("Native", error.getErrorCode(), error.getErrorMsg());
        } else {
            msg = AdErrors.errorMessage("Native", "未知错误");
        }
        listener.onNativeAdError(msg);
    }

    /**
     * 渲染视图出错
     *
     * @param adView 回调的广告视图
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdError(AdErrors.errorMessage("Native", "native ad render fail"));
        }
    }

    /**
     * 渲染视图成功
     *
     * @param adView 回调的广告视图
     */
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        // A successful render is the only point where the view is reported as loaded, so callers
        // always receive a rendered view.
        if (adView != null && listener != null) {
            listener.onNativeAdLoaded(adView);
        }
    }

    /**
     * 视频数据已经缓存到本地，只对类型为NativExpressAdData.VIDEO的广告有用
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoCached(NativeExpressADView adView) {

    }

    /**
     * 视频播放完成的回调
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoComplete(NativeExpressADView adView) {

    }

    /**
     * 视频播放出错的回调
     *
     * @param adView 回调该接口的广告视图
     * @param error  视频播放错误对象
     */
    @Override
    public void onVideoError(NativeExpressADView adView, AdError error) {

    }

    /**
     * 视频初始化完成
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoInit(NativeExpressADView adView) {

    }

    /**
     * 视频加载完毕，只对类型为NativExpressAdData.VIDEO的广告有用
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoLoading(NativeExpressADView adView) {

    }

    /**
     * VideoADContainer Dialog Page Close
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoPageClose(NativeExpressADView adView) {

    }

    /**
     * VideoADContainer Dialog Page Open
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {

    }

    /**
     * 视频暂停的回调
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoPause(NativeExpressADView adView) {

    }

    /**
     * 视频准备就绪的回调，只对类型为NativExpressAdData.VIDEO的广告有用
     *
     * @param adView       回调该接口的广告视图
     * @param videoDuraion 视频的时长，单位是毫秒
     */
    @Override
    public void onVideoReady(NativeExpressADView adView, long videoDuraion) {

    }

    /**
     * 视频开始播放的回调
     *
     * @param adView 回调该接口的广告视图
     */
    @Override
    public void onVideoStart(NativeExpressADView adView) {

    }
}
