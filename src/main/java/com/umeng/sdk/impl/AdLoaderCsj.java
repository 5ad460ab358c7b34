/*
 * Connects the TTAdSdk ad network to the AdLoader base class for banner, interstitial,
 * rewarded-video and splash ads. The work runs in three stages: init, then a load*Inner call, then
 * a show call. Each load builds an AdSlot, asks the SDK for an ad, and keeps the returned ad
 * object (or its rendered view) in a field. It then reports progress through the inherited on*
 * callbacks. isLoaded and the show methods read those same fields, so a show only works after the
 * matching load has filled them. Interstitials have three variants chosen by subType ("ns", "v" or
 * anything else), and load, isLoaded and show all branch on it the same way.
 */
package com.umeng.sdk.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mob4399.adunion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one AdConfig, which fixes the ad type and pid. The SDK state below is
 * static, so every instance in the process shares it.
 */
public class AdLoaderCsj extends AdLoader {
    // 1: not initialized, 2: initializing, 3: initialized, 4: init failed
    public static int sSdkState = 1;

    /**
     * Holds the express ad for both the banner and the express interstitial, so loading either one
     * replaces the other's object.
     */
    public TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Set only when the banner renders successfully. It is cleared at the start of each banner
     * load, so isLoaded stays false until a render finishes.
     */
    public View mBannerView;
    public TTFullScreenVideoAd mTTFullScreenVideoAd;
    public TTRewardVideoAd mTTRewardVideoAd;
    public TTNativeAd mTTNativeAd;
    public TTSplashAd mTTSplashAd;
    /**
     * The mAdDialog, mRootView and image, close and dislike views are created anew each time the
     * native interstitial dialog is built.
     */
    public Dialog mAdDialog;
    public ViewGroup mRootView;
    public ImageView mAdImageView;
    public View mNeView;
    public ImageView mCloseImageView;
    public TextView mDislikeView;
    public com.bumptech.glide.RequestManager mRequestManager;

    public AdLoaderCsj(AdConfig adConfig) {
        super(adConfig);
    }

    /**
     * Converts a pixel count to density-independent units and rounds half up. For example, with
     * density 3.0 and 1080 px: 1080 / 3 + 0.5 = 360.5, which truncates to 360.
     */
    public static int px2dip(int pxValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int) (pxValue / scale + 0.5f);
        return px;
    }

    @Override
    public int getSdkState() {
        return sSdkState;
    }

    @Override
    public void init() {
        LogUtil.d();
        // Only the in-progress state short-circuits. States 1, 3 and 4 all run the SDK init again.
        if (sSdkState == 2) {
            return;
        }

        LogUtil.d();
        // The state is set to 2 before the SDK call, so a second init arriving before the callback
        // returns early. Only success, fail or an exception moves it on.
        sSdkState = 2;
        try {
            // If the option map has no "debuggable" entry, unboxing the null throws. The catch
            // below then records state 4.
            TTAdSdk.init(mActivity.get(), new TTAdConfig.Builder()
                    .appId(getAdConfig().adKey)
                    .useTextureView(true) //使用TextureView控件播放视频
                    .appName((String) AdSdkImpl.getOptionMap().get("appName"))
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(((Boolean) AdSdkImpl.getOptionMap().get("debuggable")).booleanValue())
                    .directDownloadNetworkType(4, 3, 5)
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    sSdkState = 3;
                }

                @Override
                public void fail(int i, String s) {
                    sSdkState = 4;
                }
            });
        } catch (Exception e) {
            sSdkState = 4;
            LogUtil.e(e.toString());
        }
        // Runs after the try, whether init succeeded or failed.
        LogUtil.d("csj v:" + TTAdSdk.getAdManager().getSDKVersion());
    }

    @Override
    public boolean isLoaded() {
        if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            // Uses the same subType split as loadInterstitialInner and showInterstitial, so each
            // variant checks the field its own loader fills.
            if (getAdConfig().subType.equals("ns")) {
                if (mTTNativeAd == null || !isNotExpired()) {
                    return false;
                }
            } else if (getAdConfig().subType.equals("v")) {
                if (mTTFullScreenVideoAd == null || !isNotExpired()) {
                    return false;
                }
            } else if (mTTNativeExpressAd == null || !isNotExpired()) {
                return false;
            }
        } else if (getAdConfig().type == AdType.AD_TYPE_REWARD_VIDEO) {
            if (mTTRewardVideoAd == null || !isNotExpired()) {
                return false;
            }
        } else if (getAdConfig().type == AdType.AD_TYPE_BANNER) {
            if (mBannerView == null || !isNotExpired()) {
                return false;
            }
        } else if (getAdConfig().type == AdType.AD_TYPE_SPLASH) {
            if (mTTSplashAd == null || !isNotExpired()) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void loadBannerInner(int width, int height) {
        // Cleared first so a stale view cannot make isLoaded true while this request is pending.
        mBannerView = null;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getAdConfig().pid)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onBannerLoadFailed(getAdConfig().name, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Treats a null list, an empty list or a null first entry as a failed load.
                if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                    onBannerLoadFailed(getAdConfig().name, "nullNativeAd");
                    return;
                }
                mTTNativeExpressAd = ads.get(0);
                // Passes 3000 as the slide interval for the express banner.
                mTTNativeExpressAd.setSlideIntervalTime(3000);
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onBannerClicked(getAdConfig().name);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onBannerShow(getAdConfig().name);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is reported as a load failure, and mBannerView stays
                        // null.
                        onBannerLoadFailed(getAdConfig().name, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The loaded callback fires only here, after render, so showBanner always
                        // has a view to attach.
                        mBannerView = view;
                        onBannerLoaded(getAdConfig().name);
                    }
                });
                mTTNativeExpressAd.render();
            }
        });
    }

    @Override
    public void loadInterstitialInner() {
        // Picks the loader by subType: "ns" is a native ad shown in our own dialog, "v" is a
        // full-screen video, and anything else is an express interstitial.
        if (getAdConfig().subType.equals("ns")) {
            loadNativeInterstitialInner();
        } else if (getAdConfig().subType.equals("v")) {
            loadVideoInterstitial();
        } else {
            loadExpressInterstitialInner();
        }
    }

    /**
     * Sizes the express view from the screen measured in dp. Portrait, or the config named "oi",
     * gets 9/10 of the width with height 0. Landscape gets a 3:2 box at 4/5 of the height.
     */
    private void loadExpressInterstitialInner() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setAdCount(1)
                .setSupportDeepLink(true);

        Point point = new Point();
        mActivity.get().getWindowManager().getDefaultDisplay().getSize(point);
        // Display size is read in pixels and converted with px2dip, because the express size is
        // given in dp.
        int hi = px2dip(point.y, mActivity.get());
        int wi = px2dip(point.x, mActivity.get());
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mAdConfig.name.equals("oi")) {
            // Integer division truncates before multiplying. For example, wi = 365 gives 365 / 10
            // = 36, then 36 * 9 = 324.
            builder.setImageAcceptedSize(320, 640).setExpressViewAcceptedSize((float) (wi / 10 * 9), 0);
        } else {
            // Example: hi = 360 gives h = 72 * 4 = 288. The width is then 288 / 2 * 3 = 432,
            // giving a 432 x 288 box.
            int h = (hi / 5 * 4);
            builder.setImageAcceptedSize(640, 320).setExpressViewAcceptedSize((float) ((h / 2) * 3), (float) h);
        }

        AdSlot adSlot = builder.build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onInterstitialLoadFailed(getAdConfig().name, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Same emptiness check as the banner loader, reported as "nullNativeAd".
                if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                    onInterstitialLoadFailed(getAdConfig().name, "nullNativeAd");
                    return;
                }
                mTTNativeExpressAd = ads.get(0);
                mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        onInterstitialClosed(getAdConfig().name);
                    }

                    @Override
                    public void onAdClicked(View view, int i) {
                        onInterstitialClicked(getAdConfig().name);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        onInterstitialShow(getAdConfig().name);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Dropping the object on render failure makes isLoaded return false and
                        // lets showExpressInterstitial return early.
                        mTTNativeExpressAd = null;
                        onInterstitialLoadFailed(getAdConfig().name, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Reports the ad as loaded only after it renders.
                        onInterstitialLoaded(getAdConfig().name);
                    }
                });
                mTTNativeExpressAd.render();
            }
        });
    }

    private void loadNativeExpressInterstitial() {
        mTTNativeExpressAd = null;
        mNeView = null;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setAdCount(1)
                .setSupportDeepLink(true);

        Point point = new Point();
        mActivity.get().getWindowManager().getDefaultDisplay().getSize(point);
        int wi = px2dip(point.x, mActivity.get());
        int hi = px2dip(point.y, mActivity.get());
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mAdConfig.name.equals("oi")) {
            builder.setImageAcceptedSize(320, 640).setExpressViewAcceptedSize((float) (wi / 10 * 9), 0);
        } else {
            int h = (hi / 5 * 4);
            builder.setImageAcceptedSize(640, 320).setExpressViewAcceptedSize((float) ((h / 2) * 3), (float) h);
        }

        AdSlot adSlot = builder.build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onInterstitialLoadFailed(getAdConfig().name, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd.ExpressAdInteractionListener listener = new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onInterstitialClicked(getAdConfig().name);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onInterstitialShow(getAdConfig().name);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        onInterstitialLoaded(getAdConfig().name);
                        mNeView = view;
                    }
                };
                mTTNativeExpressAd = ads.get(0);
                mTTNativeExpressAd.setExpressInteractionListener(listener);
                mTTNativeExpressAd.render();
            }
        });
    }

    /**
     * Requests a native ad (type 2) whose image is drawn by showNativeInterstitial. The image size
     * is portrait 1280 x 1920 or landscape 1920 x 1280, matching the screen orientation; the
     * config named "oi" always gets portrait.
     */
    private void loadNativeInterstitialInner() {
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setNativeAdType(2)
                .setAdCount(1)
                .setSupportDeepLink(true);

        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mAdConfig.name.equals("oi")) {
            builder.setImageAcceptedSize(1280, 1920);
        } else {
            builder.setImageAcceptedSize(1920, 1280);
        }

        AdSlot adSlot = builder.build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                onInterstitialLoadFailed(getAdConfig().name, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad is checked and kept. A null first entry is reported as
                // "nullNativeAd".
                if (ads.get(0) == null) {
                    onInterstitialLoadFailed(getAdConfig().name, "nullNativeAd");
                    return;
                }
                mTTNativeAd = ads.get(0);
                // Native ads need no render step, so loaded is reported as soon as the object
                // arrives.
                onInterstitialLoaded(getAdConfig().name);
            }
        });
    }

    /**
     * Loads a full-screen video. Orientation 1 with a portrait image size is used for portrait
     * screens or the config named "oi"; otherwise orientation 2 with a landscape size.
     */
    private void loadVideoInterstitial() {
        // Cleared first so isLoaded stays false until the SDK hands back the new ad.
        mTTFullScreenVideoAd = null;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setSupportDeepLink(true);

        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || mAdConfig.name.equals("oi")) {
            builder.setOrientation(1);
            builder.setImageAcceptedSize(1280, 1920);
        } else {
            builder.setOrientation(2);
            builder.setImageAcceptedSize(1920, 1280);
        }

        builder.setExpressViewAcceptedSize(500, 500);

        AdSlot adSlot = builder.build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onInterstitialLoadFailed(getAdConfig().name, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stores the ad on arrival, but loaded is reported only from the cached callbacks
                // below.
                mTTFullScreenVideoAd = ad;
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onInterstitialShow(getAdConfig().name);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closing the video is reported as the interstitial closing. Bar clicks,
                        // completion and skips are not forwarded.
                        onInterstitialClosed(getAdConfig().name);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Both cached overloads report loaded, whichever one the SDK calls.
                onInterstitialLoaded(getAdConfig().name);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                onInterstitialLoaded(getAdConfig().name);
            }
        });

    }

    @Override
    public void loadRewardedVideoInner() {
        // Builds a rewarded-video request with a reward of 1 unit named "金币".
        AdSlot.Builder builder =  new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("");

        // The express view size is left out only for subType "nnt".
        if (!getAdConfig().subType.equals("nnt")) {
            builder.setExpressViewAcceptedSize(500, 500); //期望模板广告view的size,单位dp
        }

        // Unlike the interstitial loaders, the rewarded video picks orientation from the screen
        // alone, with no "oi" exception.
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setImageAcceptedSize(1280, 1920);
            builder.setOrientation(1);
        } else {
            builder.setImageAcceptedSize(1920, 1280);
            builder.setOrientation(2);
        }

        AdSlot adSlot = builder.build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("code: " + code + ", msg: " + message);
                onVideoAdFailed(getAdConfig().name, message);
            }

            @Override
            public void onRewardVideoCached() {
                // Loaded is reported from this no-argument cached callback. The overload that
                // receives the ad does nothing.
                onVideoAdLoaded(getAdConfig().name);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.d();
                // Keeps the ad for showRewardedVideo and isLoaded. The listener forwards show, bar
                // click, close, completion and playback error to the inherited video callbacks.
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onVideoAdShow(getAdConfig().name);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        onVideoAdClicked(getAdConfig().name);

                    }

                    @Override
                    public void onAdClose() {
                        onVideoAdClosed(getAdConfig().name);

                    }

                    @Override
                    public void onVideoComplete() {
                        onVideoAdComplete(getAdConfig().name);

                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is reported through the same failure callback as a load
                        // error, with the message "error".
                        onVideoAdFailed(getAdConfig().name, "error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The reward is granted only when the SDK confirms verification. The
                        // amount, name and error fields are not used.
                        if (rewardVerify) {
                            onVideoAdReward(getAdConfig().name);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }
        });
    }

    @Override
    public void loadSplashInner() {
        // Cleared first so isLoaded and showSplash ignore any previous splash while this one
        // loads.
        mTTSplashAd = null;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mAdConfig.pid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        TTAdSdk.getAdManager().createAdNative(mActivity.get()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onSplashLoadFailed(message);
            }

            @Override
            public void onTimeout() {
                // Fires when the 3000 ms limit passed to loadSplashAd below runs out.
                onSplashLoadFailed("timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mTTSplashAd = ad;
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onSplashClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onSplashShow();
                    }

                    @Override
                    public void onAdSkip() {
                        onSplashSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashTimeOver();
                    }
                });
                // Reported after the interaction listener is attached, so show and click events
                // from a splash shown right away are not missed.
                onSplashLoaded();
            }
        }, 3000);

    }

    private void showExpressBanner() {
        if (mTTNativeExpressAd == null) {
            return;
        }
        //判断调用者的声明周期如果结束了，那么不去展示dialog了
        if (mActivity.get().isFinishing()) {
            mTTNativeExpressAd.destroy();
            mTTNativeExpressAd = null;
            return;
        }

        mTTNativeExpressAd.showInteractionExpressAd(mActivity.get());
    }

    @Override
    public void showBanner(int gravity) {
        super.showBanner(gravity);

        if (mBannerContainer != null && mBannerView != null) {
            mBannerContainer.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams)mBannerContainer.getLayoutParams()).gravity = (gravity == 0 ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Sets the params again so the changed gravity is applied to the container.
            mBannerContainer.setLayoutParams(mBannerContainer.getLayoutParams());
            ((FrameLayout) mBannerContainer).removeAllViews();
            ((FrameLayout) mBannerContainer).addView(mBannerView);
        }
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();
        if (mActivity != null) {
            if (getAdConfig().subType.equals("ns")) {
                showNativeInterstitial();
            } else if (getAdConfig().subType.equals("v")) {
                showVideoInterstitial();
            } else {
                showExpressInterstitial();
            }
        } else {
            LogUtil.e("invalid ad show 2!");
        }
    }

    private void showNativeExpressInterstitial() {
        if (mTTNativeExpressAd == null && mNeView != null) {
            return;
        }
        //判断调用者的声明周期如果结束了，那么不去展示dialog了
        if (mActivity.get().isFinishing()) {
            LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
            return;
        }
        mAdDialog = new Dialog(mActivity.get(), R.style.df_native_insert_dialog);
        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onInterstitialClosed(getAdConfig().name);
            }
        });
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.df_native_insert_ad_layout);
        mRootView = (ViewGroup) mAdDialog.findViewById(R.id.native_insert_ad_root);
        mRootView.removeAllViews();

        mRootView.addView(mNeView);
        mAdDialog.show();
    }

    private void showExpressInterstitial() {
        if (mTTNativeExpressAd == null) {
            return;
        }
        //判断调用者的声明周期如果结束了，那么不去展示dialog了
        if (mActivity.get().isFinishing()) {
            mTTNativeExpressAd.destroy();
            mTTNativeExpressAd = null;
            return;
        }

        mTTNativeExpressAd.showInteractionExpressAd(mActivity.get());
    }

    private void showVideoInterstitial() {
        // Shows the video only if the loader stored one; otherwise this is a no-op.
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd.showFullScreenVideoAd(mActivity.get());
        }
    }

    /**
     * Builds the native interstitial in a dialog: a full-width image, a close icon, an ad label
     * and a dislike link, with clicks registered with the SDK. The dialog is shown only after
     * Glide has loaded the ad image.
     */
    private void showNativeInterstitial() {
        if (mTTNativeAd == null) {
            return;
        }

        //判断调用者的声明周期如果结束了，那么不去展示dialog了
        if (mActivity.get().isFinishing()) {
            LogUtil.e("activity has finished, show fail !!! " + getAdConfig().name);
            return;
        }

        mAdDialog = new Dialog(mActivity.get(), R.style.df_native_insert_dialog);
        // Every dismissal, whether from close, dislike or an ad click, passes through here, so
        // onInterstitialClosed is reported once per dismissal.
        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onInterstitialClosed(getAdConfig().name);
            }
        });
        // Not cancelable, so the back key or an outside tap cannot dismiss it. Only the close
        // icon, a dislike choice or an ad click close it.
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(R.layout.df_native_insert_ad_layout);
        mRootView = (ViewGroup) mAdDialog.findViewById(R.id.native_insert_ad_root);

        mAdImageView = (ImageView) mAdDialog.findViewById(R.id.native_insert_ad_img);
        DisplayMetrics outMetrics = mActivity.get().getResources().getDisplayMetrics();
        // Falls back to 0 when the display metrics are null.
        int ll = outMetrics == null ? 0 : outMetrics.widthPixels;

        // The image is sized to the screen width in pixels as its maximum width, minimum width and
        // minimum height.
        mAdImageView.setMaxWidth(ll);
        mAdImageView.setMinimumWidth(ll);
        mAdImageView.setMinimumHeight(ll);

        mCloseImageView = (ImageView) mAdDialog.findViewById(R.id.native_insert_close_icon_img);
        mDislikeView = (TextView) mAdDialog.findViewById(R.id.native_insert_dislike_text);

        mRequestManager = com.bumptech.glide.Glide.with(mActivity.get());

        mCloseImageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAdDialog.dismiss();
                    }
                });

        // The SDK's dislike dialog opens from the dislike text. Choosing a reason dismisses the ad
        // dialog; cancelling leaves it open.
        final TTAdDislike ttAdDislike = mTTNativeAd.getDislikeDialog(mActivity.get());//dislike弹窗
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int i, String s, boolean b) {
                    mAdDialog.dismiss();

                }

                @Override
                public void onCancel() {
                }
            });
        }
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });

        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        // The image is the only clickable view and the only creative view. Both click callbacks
        // report a click and then dismiss the dialog.
        clickViewList.add(mAdImageView);
        //触发创意广告的view
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mAdImageView);
        mTTNativeAd.registerViewForInteraction(mRootView, clickViewList, creativeViewList, mDislikeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    onInterstitialClicked(getAdConfig().name);
                }
                mAdDialog.dismiss();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    onInterstitialClicked(getAdConfig().name);
                }
                mAdDialog.dismiss();

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    onInterstitialShow(getAdConfig().name);
                }
            }
        });
        mTTNativeAd.setActivityForDownloadApp(mActivity.get());

        // Uses only the first image in the ad's list. Its size drives the edge offsets below.
        TTImage image = (TTImage) mTTNativeAd.getImageList().get(0);

        View native_ad_ad = mAdDialog.findViewById(R.id.native_insert_ad_ad);

        // place the close icon, ad label and dislike text along the edges of the scaled image
        if (mActivity.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            float offset_cl = CommonUtil.dip2px(mActivity.get(), 24);
            float offset_img = offset_cl;

            // Half the image height once the image is scaled to screen width. For example, with
            // widthPixels 1080 and a 720 x 1280 image: 1080 * 1280 / 720 / 2 = 960. The close icon
            // moves up 960 px, while the label and dislike text move down 960 px less 24 dp and 48
            // dp.
            int offset = (outMetrics.widthPixels * image.getHeight() / image.getWidth() / 2);
            mCloseImageView.setTranslationY(-offset);
            native_ad_ad.setTranslationY(offset - offset_img);
            mDislikeView.setTranslationY(offset - offset_img * 2);

        } else {
            float offset_cl = CommonUtil.dip2px(mActivity.get(), 68);
            float offset_img = offset_cl;

            // Half the image width once the image is scaled to screen height. For example, with
            // heightPixels 1080 and a 1920 x 1080 image: 1080 * 1920 / 1080 / 2 = 960. The close
            // icon moves right 960 px less 68 dp, and the label and dislike text move left by the
            // same amount.
            int offset = (outMetrics.heightPixels * image.getWidth() / image.getHeight() / 2);
            mCloseImageView.setTranslationX(offset - offset_cl);
            native_ad_ad.setTranslationX(-offset + offset_img);
            mDislikeView.setTranslationX(-offset + offset_img);
        }

        String imgUrl = image.getImageUrl();
        mRequestManager.load(imgUrl).into((new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            /**
             * resource是要显示的图片，可以用ImageView控件的setImageDrawable方法来设置
             */
            @Override
            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                // The dialog is shown from here, once the drawable is set. If the image never
                // loads, the dialog is never shown. A finishing activity also skips the show.
                if (mAdImageView != null) {
                    mAdImageView.setImageDrawable(drawable);
                    //判断调用者的声明周期如果结束了，那么不去展示dialog了
                    if (mActivity.get().isFinishing()) {
                        return;
                    }
                    mAdDialog.show();
                }
            }
        }));
    }

    @Override
    public void showRewardedVideo() {
        super.showRewardedVideo();

        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.showRewardVideoAd(mActivity.get());
        }
    }

    @Override
    public void showSplash() {
        super.showSplash();

        if (mSplashView != null && mTTSplashAd != null) {
            View view = mTTSplashAd.getSplashView();
            if (view != null) {
                mSplashView.removeAllViews();
                mSplashView.addView(view);
            }
        }
    }
}
