// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    private void express(final AdSlot slot, final NativeExpressAdListener listener, final boolean interaction) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Object[] error = TTAdSdk.noFill(slot);
                if (error != null) {
                    listener.onError((Integer) error[0], (String) error[1]);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) ads.add(new TTNativeExpressAd(mContext, interaction));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        express(slot, listener, false);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        express(slot, listener, true);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        express(slot, listener, false);
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Object[] error = TTAdSdk.noFill(slot);
                if (error != null) listener.onError((Integer) error[0], (String) error[1]);
                else listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd()));
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Object[] error = TTAdSdk.noFill(slot);
                if (error != null) {
                    listener.onError((Integer) error[0], (String) error[1]);
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Object[] error = TTAdSdk.noFill(slot);
                if (error != null) {
                    listener.onError((Integer) error[0], (String) error[1]);
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        TTAdSdk.MAIN.post(new Runnable() {
            @Override
            public void run() {
                Object[] error = TTAdSdk.noFill(slot);
                if (error != null) listener.onError((Integer) error[0], (String) error[1]);
                else listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }
}
