/*
 * Adapts the AdUnion ad SDK to the AdLoader base class. init starts the SDK and records progress
 * in one static state shared by every instance. Each load*Inner method creates the matching
 * AdUnion ad object with a listener that forwards SDK events to base-class callbacks, tagged with
 * the config name. isLoaded and the show methods then use the stored objects; for banners, the
 * view delivered on load is what showBanner later puts into mBannerContainer.
 */
package com.umeng.sdk.impl;

import android.view.View;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.mob4399.adunion.listener.OnAuSplashAdListener;

public class AdLoaderM4399 extends AdLoader {
    // 1: idle, 2: initializing, 3: initialized, 4: failed
    public static int sSdkState = 1;

    public AdUnionBanner mAdUnionBanner;
    public AdUnionInterstitial mAdUnionInterstitial;
    public AdUnionSplash mAdUnionSplash;
    public AdUnionRewardVideo mAdUnionVideo;
    /**
     * Set only by the banner load callback, and read by isLoaded and showBanner for banners.
     */
    public boolean mIsLoaded;
    public View mBannerView;

    public AdLoaderM4399(AdConfig config) {
        super(config);
    }

    @Override
    public int getSdkState() {
        return sSdkState;
    }

    @Override
    public void init() {
        // Only an init already in progress is skipped; states 1, 3 and 4 all start init again.
        if (sSdkState == 2) return;

        sSdkState = 2;

        // The option map must hold a Boolean under "debuggable"; a missing entry unboxes null and
        // throws a NullPointerException.
        AdUnionSDK.init(mActivity.get().getApplicationContext(), getAdConfig().adKey,
                (boolean) AdSdkImpl.getOptionMap().get("debuggable"),
                new OnAuInitListener() {
                    @Override
                    public void onSucceed() {
                        // Success sets state 3 on the UI thread, while failure sets state 4
                        // directly on whatever thread the SDK calls back on.
                        mActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("m4399 sdk init ok ");
                                sSdkState = 3;
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        sSdkState = 4;
                        AnalyticsUtil.onError("adsdk", "4399_fail");
                        LogUtil.e("init AdUnionSDK fail: " + msg);
                    }
                });
    }

    @Override
    public boolean isLoaded() {
        // The config type chooses which object counts as ready; splash and any other type always
        // report false.
        if (getAdConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            return mAdUnionInterstitial != null && isNotExpired();
        } else if (getAdConfig().type == AdType.AD_TYPE_REWARD_VIDEO) {
            return mAdUnionVideo != null && isNotExpired();
        } else if (getAdConfig().type == AdType.AD_TYPE_BANNER) {
            // Banners need both the view and the flag, and loadBannerInner clears both at the
            // start of each load.
            return mBannerView != null && mIsLoaded;
        }
        return false;
    }

    @Override
    public void loadBannerInner(int w, int h) {
        // Cleared before the new request, so isLoaded and showBanner report not ready until
        // onBannerLoaded fires.
        mBannerView = null;
        mIsLoaded = false;
        mAdUnionBanner = new AdUnionBanner(mActivity.get(), getAdConfig().pid, new OnAuBannerAdListener() {

            @Override
            public void onBannerClicked() {
                AdLoaderM4399.this.onBannerClicked(getAdConfig().name);
            }

            @Override
            public void onBannerClosed() {
                AdLoaderM4399.this.onBannerClosed(getAdConfig().name);
            }

            @Override
            public void onBannerFailed(String s) {
                AdLoaderM4399.this.onBannerLoadFailed(getAdConfig().name, s);
            }

            @Override
            public void onBannerLoaded(View view) {
                // Kept so showBanner can attach this exact view to the container.
                mBannerView = view;
                mIsLoaded = true;
                AdLoaderM4399.this.onBannerLoaded(getAdConfig().name);
            }
        });
        mAdUnionBanner.loadAd();
    }

    @Override
    public void loadInterstitialInner() {
        // isLoaded treats the interstitial as ready once this object exists and isNotExpired
        // passes, not when onInterstitialLoaded fires.
        mAdUnionInterstitial = new AdUnionInterstitial(mActivity.get(), getAdConfig().pid, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                AdLoaderM4399.this.onInterstitialLoaded(getAdConfig().name);
            }

            @Override
            public void onInterstitialLoadFailed(String s) {
                AdLoaderM4399.this.onInterstitialLoadFailed(getAdConfig().name, s);
            }

            @Override
            public void onInterstitialClosed() {
                AdLoaderM4399.this.onInterstitialClosed(getAdConfig().name);
            }

            @Override
            public void onInterstitialClicked() {
                AdLoaderM4399.this.onInterstitialClicked(getAdConfig().name);
            }
        });
    }

    @Override
    public void loadRewardedVideoInner() {
        mAdUnionVideo = new AdUnionRewardVideo(mActivity.get(), getAdConfig().pid, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                AdLoaderM4399.this.onVideoAdLoaded(getAdConfig().name);
            }

            @Override
            public void onVideoAdComplete() {
                // Each completion reports completion first and then the reward, so every finished
                // video grants one reward.
                AdLoaderM4399.this.onVideoAdComplete(getAdConfig().name);
                AdLoaderM4399.this.onVideoAdReward(getAdConfig().name);
            }

            @Override
            public void onVideoAdFailed(String msg) {
                AdLoaderM4399.this.onVideoAdFailed(getAdConfig().name, msg);
            }

            @Override
            public void onVideoAdClicked() {
                AdLoaderM4399.this.onVideoAdClicked(getAdConfig().name);
            }

            @Override
            public void onVideoAdClosed() {
                AdLoaderM4399.this.onVideoAdClosed(getAdConfig().name);
            }

            @Override
            public void onVideoAdShow() {
                AdLoaderM4399.this.onVideoAdShow(getAdConfig().name);
            }
        });
    }

    @Override
    public void loadSplashInner() {
        // A new splash object replaces any earlier one on each call.
        mAdUnionSplash = new AdUnionSplash();
        mAdUnionSplash.loadSplashAd(mActivity.get(),
                null,
                getAdConfig().pid, new OnAuSplashAdListener() {
                    @Override
                    public void onSplashLoadFailed(String s) {
                        AdLoaderM4399.this.onSplashLoadFailed(s);
                    }

                    @Override
                    public void onSplashClicked() {
                        AdLoaderM4399.this.onSplashClicked();
                    }

                    // Exposure is not forwarded to the base class.
                    @Override
                    public void onSplashExposure() {

                    }

                    @Override
                    public void onSplashDismissed() {
                        // A dismissed splash is reported to the base class as a skip.
                        AdLoaderM4399.this.onSplashSkip();
                    }
                });

        // Splash is not supported; failure is reported right away
        LogUtil.e("un impl!!!");
        this.onSplashLoadFailed("un impl");
    }

    @Override
    public void showBanner(int direction) {
        // Returns without calling super when there is no container or no loaded banner, so the
        // base show logic runs only for a banner that can actually be shown.
        if (mBannerContainer == null || !mIsLoaded) {
            return;
        }
        super.showBanner(direction);
        // Old views are removed first so the container holds only the newest banner.
        mBannerContainer.removeAllViews();
        mBannerContainer.addView(mBannerView);
        mBannerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInterstitial() {
        super.showInterstitial();

        // Called even if isLoaded would be false; only a missing object is caught here, and it is
        // logged.
        if (mAdUnionInterstitial != null) {
            mAdUnionInterstitial.show();
        } else {
            LogUtil.e("invalid ad show!");
        }
    }

    @Override
    public void showRewardedVideo() {
        super.showRewardedVideo();

        // A missing video object is ignored without any log, unlike the interstitial case.
        if (mAdUnionVideo != null) {
            mAdUnionVideo.show();
        }
    }

    @Override
    public void showSplash() {
        super.showSplash();

        // After the base call, splash showing only logs an error.
        LogUtil.e("un impl!!!");
    }
}
