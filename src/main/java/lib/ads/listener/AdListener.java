package lib.ads.listener;

import com.fennevan.sdk.ISdkListener;

/**
 * Listener with empty callbacks; callers override the events they need.
 */
public abstract class AdListener implements ISdkListener {

    @Override
    public void onBannerLoaded(String placement) {
    }

    @Override
    public void onBannerLoadFailed(String placement, String msg) {
    }

    @Override
    public void onBannerShow(String placement) {
    }

    @Override
    public void onBannerClicked(String placement) {
    }

    @Override
    public void onBannerClosed(String placement) {
    }

    @Override
    public void onInterstitialLoaded(String placement) {
    }

    @Override
    public void onInterstitialLoadFailed(String placement, String msg) {
    }

    @Override
    public void onInterstitialShow(String placement) {
    }

    @Override
    public void onInterstitialClicked(String placement) {
    }

    @Override
    public void onInterstitialClosed(String placement) {
    }

    @Override
    public void onVideoAdLoaded(String placement) {
    }

    @Override
    public void onVideoAdFailed(String placement, String msg) {
    }

    @Override
    public void onVideoAdShow(String placement) {
    }

    @Override
    public void onVideoAdClicked(String placement) {
    }

    @Override
    public void onVideoAdComplete(String placement) {
    }

    @Override
    public void onVideoAdClosed(String placement) {
    }

    @Override
    public void onVideoAdReward(String placement) {
    }

    @Override
    public void onSplashLoaded() {
    }

    @Override
    public void onSplashLoadFailed(String msg) {
    }

    @Override
    public void onSplashShow() {
    }

    @Override
    public void onSplashClicked() {
    }

    @Override
    public void onSplashSkip() {
    }

    @Override
    public void onSplashTimeOver() {
    }
}
