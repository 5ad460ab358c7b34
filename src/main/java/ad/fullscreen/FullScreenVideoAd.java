/*
 * Loads a full-screen video ad by trying the configured ad platforms one after another. loadAd
 * keeps the activity weakly, wraps the caller's listener in a LoaderFactory.ListenerProxy, checks
 * the base-class config and then calls loadPlatform with currentIndex; onLoadPlatform receives one
 * platform's AdData, builds that platform's loader and forwards its callbacks to the proxy. A
 * failed platform either moves on through loadNext or, if it was the last one, reports the failure
 * to the caller. loadAd must run before show or onLoadPlatform, since it creates the listener
 * proxy that both use; show and destroy act on the loader built by the latest onLoadPlatform.
 */
package ad.fullscreen;

import android.app.Activity;

import ad.base.AdLoaderBase;
import ad.core.model.AdData;
import ad.core.model.AdLoaderParams;
import ad.core.stats.StatsLogger;
import ad.error.AdErrors;
import ad.util.LoadReporter;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

import java.lang.ref.WeakReference;

/**
 * 全屏视频广告（插屏视频广告）
 * 具体的广告平台由{@link VideoAdContract.Loader}实现，按平台依次尝试加载
 */
public class FullScreenVideoAd extends AdLoaderBase {

    /**
     * Proxy rebuilt on every loadAd; every callback, including the local failure messages, reaches
     * the caller only through it.
     */
    private LoaderFactory.ListenerProxy listener;
    private int adPosition;//广告位置
    private VideoAdContract.Loader loader;
    private AdData adData;
    /**
     * Held weakly so a pending ad does not keep the activity alive; if it has been collected by
     * the time a platform loads, that attempt fails with "The parameter cannot be null".
     */
    private WeakReference<Activity> activityRef;
    private static final String TAG = "c";

    public FullScreenVideoAd(AdLoaderParams adLoaderParams) {
        super(adLoaderParams);
    }

    @Override
    public void onLoadPlatform(final AdData adData) {
        // The proxy gets this platform's data before any callback can fire, and adData is kept so
        // that show can pass it to the loader later.
        listener.setAdData(adData);
        this.adData = adData;//为方法显示调用提供实例
        loader = LoaderFactory.getInstance()
            .createLoader(adData);
        // No loader for this platform: the failure goes straight to the caller and, unlike a load
        // failure, no further platform is tried.
        if (loader == null) {
            listener.onVideoAdFailed(
                AdErrors.getMessage(adData.platformId));
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            StatsLogger.logEvent(adData, "6");
            Activity activity = activityRef.get();
            loader.load(activity, adData,
                adPosition, new OnAuFullScreenVideoAdListener() {
                    @Override
                    public void onVideoAdLoaded() {
                        listener.onVideoAdLoaded();
                        // The base class is marked loaded only after the caller has heard of the
                        // success.
                        markLoaded();
                        LoadReporter.reportLoaded(TAG, adData);
                    }

                    @Override
                    public void onVideoAdShow() {
                        listener.onVideoAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdVideoBarClick();
                    }

                    @Override
                    public void onVideoAdClosed() {
                        // finishLoad runs before the caller is told the ad closed.
                        finishLoad();
                        listener.onVideoAdClosed();
                    }

                    @Override
                    public void onVideoAdFailed(String message) {
                        finishLoad();
                        LoadReporter.reportFailure(TAG, loadCount, currentIndex,
                            adData, message);
                        // With platformCount 3, failures at index 0 and 1 call loadNext, while a
                        // failure at index 2 (2 >= 3 - 1) hands that platform's message to the
                        // caller and resets currentIndex to 0, so the next loadAd starts again at
                        // the first platform.
                        if (currentIndex >= platformCount - 1) {
                            listener.onVideoAdFailed(message);
                            currentIndex = 0;
                        } else {
                            loadNext();
                        }
                    }

                    @Override
                    public void onVideoAdComplete(boolean isComplete) {
                        listener.onVideoAdComplete(isComplete);
                    }
                });
        } else {
            listener.onVideoAdFailed(
                "The parameter cannot be null");
        }
    }

    /**
     * 销毁广告，释放监听和加载器
     */
    public void destroy() {
        // Clearing the inner listener stops loader callbacks that arrive after destroy from
        // reaching the caller.
        if (null != listener) {
            listener.setListener(null);
        }
        if (null != loader) {
            loader.destroy();
        }
    }

    /**
     * 展示已加载的广告
     * @param activity 用于展示广告的activity
     */
    public void show(Activity activity) {
        // Only the existence of a loader is checked here, not whether onVideoAdLoaded has fired.
        if (loader != null) {
            loader.show(activity, adData);
        } else {
            listener.onVideoAdFailed(
                "AD not ready now!");
        }
    }


    /**
     * 加载广告，广告依附的Activity以弱引用持有
     */
    public void loadAd(Activity activity, int adPosition, OnAuFullScreenVideoAdListener videoAdListener) {
        // Each call replaces the activity, proxy and position, so callbacks from an earlier load
        // go to the old proxy.
        this.activityRef = new WeakReference<>(activity);
        this.listener = new LoaderFactory.ListenerProxy();
        this.listener.setListener(videoAdListener);
        this.adPosition = adPosition;
        // No adConfig from the base class means the position id did not resolve, so no platform is
        // tried.
        if (adConfig == null) {
            listener.onVideoAdFailed(
                "Can not load ad,please check the posId is correct");
        } else if (hasPlatform()) {
            loadPlatform(currentIndex);
        } else {
            listener.onVideoAdFailed(
                "Not found the target ad platform");
        }
    }
}
