/*
 * Wraps another AuNativeAdListener so that each callback is logged on the calling thread and then
 * forwarded to the wrapped listener through ThreadUtils.runOnUiThread. The wrapped listener is
 * read when the posted Runnable runs, not when the event arrives. A listener set or cleared in
 * between therefore receives or drops that event.
 */
package ads.nativead;

import android.view.View;

import sdk.mediation.core.ads.base.BaseAdListener;

import ad.util.Logger;
import sdk.mediation.common.util.ThreadUtils;

import com.mob4399.adunion.listener.AuNativeAdListener;

// 将回调的事件切换到主线程执行
public class MainThreadNativeAdListener extends BaseAdListener implements AuNativeAdListener {

    /**
     * Null until setListener is called; every forward checks it, so events that arrive before then
     * are logged and dropped.
     */
    public AuNativeAdListener listener;

    public void setListener(AuNativeAdListener listener) {
        this.listener = listener;
    }


    @Override
    public void onNativeAdClicked() {
        Logger.info("adsdk-native", "native ad click");

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdClicked();
                }
            }
        });
    }

    @Override
    public void onNativeAdClosed() {
        Logger.info("adsdk-native", "native ad close");

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdClosed();
                }
            }
        });
    }

    /**
     * The message parameter is final so the posted Runnable can capture it; it is logged and
     * forwarded unchanged.
     */
    @Override
    public void onNativeAdError(final String message) {
        Logger.info("adsdk-native", message);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdError(message);
                }
            }
        });
    }

    @Override
    public void onNativeAdExposure() {
        Logger.info("adsdk-native", "native ad exposure");

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdExposure();
                }
            }
        });
    }

    /**
     * The view is captured by the Runnable and handed over on the UI thread, where the receiver
     * can attach it to its layout.
     */
    @Override
    public void onNativeAdLoaded(final View view) {
        Logger.info("adsdk-native", "native ad loaded");

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdLoaded(view);
                }
            }
        });
    }

}
