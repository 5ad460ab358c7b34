package com.umeng.sdk.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennevan.sdk.ISdkListener;

import java.lang.ref.WeakReference;

/**
 * Base of the network loaders: keeps the activity, the containers and the listeners of one slot,
 * starts the network SDK when it is not ready, and reports the network's events to the game.
 */
public abstract class AdLoader {

    /** An ad counts as fresh this long unless the network gives its own expiry. */
    public static final long DEFAULT_TTL = 30 * 60 * 1000;

    public WeakReference<Activity> mActivity;
    public AdConfig mAdConfig;
    public ViewGroup mBannerContainer;
    public ViewGroup mSplashView;
    /** Listener given at load; it hears every event of this slot. */
    public ISdkListener mListener;
    /** Listener given at show (may be null); it hears the events of that showing. */
    public ISdkListener mShowListener;
    /** Set by AdSdkImpl when another slot of the placement can be tried after a load failure. */
    public Runnable mOnLoadFailed;
    public long mExpireTimestamp;
    /** Set when the network reports this slot's load; cleared when a load starts. */
    public boolean mLoadReported;

    public AdLoader(AdConfig config) {
        mAdConfig = config;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    public abstract int getSdkState();

    public abstract void init();

    public abstract boolean isLoaded();

    public boolean isNotExpired() {
        return System.currentTimeMillis() < mExpireTimestamp;
    }

    public void setExpireTimestamp(long timestamp) {
        mExpireTimestamp = timestamp;
    }

    public String getAdInfo() {
        return mAdConfig.sdk + ":" + mAdConfig.pid;
    }

    private void prepare(Activity activity, ISdkListener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
        mShowListener = null;
        mLoadReported = false;
        mExpireTimestamp = System.currentTimeMillis() + DEFAULT_TTL;
        if (getSdkState() != 3) {
            init();
        }
    }

    public void loadBanner(Activity activity, ISdkListener listener, ViewGroup container, int width, int height) {
        mBannerContainer = container;
        prepare(activity, listener);
        loadBannerInner(width, height);
    }

    public void loadInterstitial(Activity activity, ISdkListener listener) {
        prepare(activity, listener);
        loadInterstitialInner();
    }

    public void loadRewardedVideo(Activity activity, ISdkListener listener) {
        prepare(activity, listener);
        loadRewardedVideoInner();
    }

    public void loadSplash(Activity activity, ViewGroup container, ISdkListener listener) {
        mSplashView = container;
        prepare(activity, listener);
        loadSplashInner();
    }

    public void loadBannerInner(int width, int height) {
        onBannerLoadFailed(mAdConfig.name, "un impl");
    }

    public void loadInterstitialInner() {
        onInterstitialLoadFailed(mAdConfig.name, "un impl");
    }

    public void loadRewardedVideoInner() {
        onVideoAdFailed(mAdConfig.name, "un impl");
    }

    public void loadSplashInner() {
        onSplashLoadFailed("un impl");
    }

    /** Places the banner container at the top (0) or the bottom of its parent. */
    public void showBanner(int gravity) {
        if (mBannerContainer != null && mBannerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) mBannerContainer.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                    | (gravity == 0 ? Gravity.TOP : Gravity.BOTTOM);
        }
    }

    public void hideBanner() {
        if (mBannerContainer != null) {
            mBannerContainer.setVisibility(View.GONE);
        }
    }

    public void showInterstitial() {
        LogUtil.d("show interstitial " + mAdConfig);
    }

    public void showRewardedVideo() {
        LogUtil.d("show video " + mAdConfig);
    }

    public void showSplash() {
        LogUtil.d("show splash " + mAdConfig);
    }

    private boolean failover() {
        Runnable next = mOnLoadFailed;
        if (next == null) return false;
        next.run();
        return true;
    }

    private ISdkListener[] targets() {
        if (mShowListener == null || mShowListener == mListener) {
            return mListener == null ? new ISdkListener[0] : new ISdkListener[]{mListener};
        }
        return mListener == null ? new ISdkListener[]{mShowListener} : new ISdkListener[]{mListener, mShowListener};
    }

    // banner
    public void onBannerLoaded(String placement) {
        mLoadReported = true;
        for (ISdkListener l : targets()) l.onBannerLoaded(placement);
    }

    public void onBannerLoadFailed(String placement, String msg) {
        if (failover()) return;
        for (ISdkListener l : targets()) l.onBannerLoadFailed(placement, msg);
    }

    public void onBannerShow(String placement) {
        for (ISdkListener l : targets()) l.onBannerShow(placement);
    }

    public void onBannerClicked(String placement) {
        for (ISdkListener l : targets()) l.onBannerClicked(placement);
    }

    public void onBannerClosed(String placement) {
        for (ISdkListener l : targets()) l.onBannerClosed(placement);
    }

    // interstitial
    public void onInterstitialLoaded(String placement) {
        mLoadReported = true;
        for (ISdkListener l : targets()) l.onInterstitialLoaded(placement);
    }

    public void onInterstitialLoadFailed(String placement, String msg) {
        if (failover()) return;
        for (ISdkListener l : targets()) l.onInterstitialLoadFailed(placement, msg);
    }

    public void onInterstitialShow(String placement) {
        for (ISdkListener l : targets()) l.onInterstitialShow(placement);
    }

    public void onInterstitialClicked(String placement) {
        for (ISdkListener l : targets()) l.onInterstitialClicked(placement);
    }

    public void onInterstitialClosed(String placement) {
        for (ISdkListener l : targets()) l.onInterstitialClosed(placement);
    }

    // rewarded video
    public void onVideoAdLoaded(String placement) {
        mLoadReported = true;
        for (ISdkListener l : targets()) l.onVideoAdLoaded(placement);
    }

    public void onVideoAdFailed(String placement, String msg) {
        if (failover()) return;
        for (ISdkListener l : targets()) l.onVideoAdFailed(placement, msg);
    }

    public void onVideoAdShow(String placement) {
        for (ISdkListener l : targets()) l.onVideoAdShow(placement);
    }

    public void onVideoAdClicked(String placement) {
        for (ISdkListener l : targets()) l.onVideoAdClicked(placement);
    }

    public void onVideoAdComplete(String placement) {
        for (ISdkListener l : targets()) l.onVideoAdComplete(placement);
    }

    public void onVideoAdClosed(String placement) {
        for (ISdkListener l : targets()) l.onVideoAdClosed(placement);
    }

    public void onVideoAdReward(String placement) {
        for (ISdkListener l : targets()) l.onVideoAdReward(placement);
    }

    // splash
    public void onSplashLoaded() {
        mLoadReported = true;
        for (ISdkListener l : targets()) l.onSplashLoaded();
    }

    public void onSplashLoadFailed(String msg) {
        if (failover()) return;
        for (ISdkListener l : targets()) l.onSplashLoadFailed(msg);
    }

    public void onSplashShow() {
        for (ISdkListener l : targets()) l.onSplashShow();
    }

    public void onSplashClicked() {
        for (ISdkListener l : targets()) l.onSplashClicked();
    }

    public void onSplashSkip() {
        for (ISdkListener l : targets()) l.onSplashSkip();
    }

    public void onSplashTimeOver() {
        for (ISdkListener l : targets()) l.onSplashTimeOver();
    }
}
