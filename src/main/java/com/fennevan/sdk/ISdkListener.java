package com.fennevan.sdk;

/**
 * Ad events that the loaders report to the game. Placement callbacks carry the placement name.
 */
public interface ISdkListener {

    void onBannerLoaded(String placement);

    void onBannerLoadFailed(String placement, String msg);

    void onBannerShow(String placement);

    void onBannerClicked(String placement);

    void onBannerClosed(String placement);

    void onInterstitialLoaded(String placement);

    void onInterstitialLoadFailed(String placement, String msg);

    void onInterstitialShow(String placement);

    void onInterstitialClicked(String placement);

    void onInterstitialClosed(String placement);

    void onVideoAdLoaded(String placement);

    void onVideoAdFailed(String placement, String msg);

    void onVideoAdShow(String placement);

    void onVideoAdClicked(String placement);

    void onVideoAdComplete(String placement);

    void onVideoAdClosed(String placement);

    void onVideoAdReward(String placement);

    void onSplashLoaded();

    void onSplashLoadFailed(String msg);

    void onSplashShow();

    void onSplashClicked();

    void onSplashSkip();

    void onSplashTimeOver();
}
