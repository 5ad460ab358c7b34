/*
 * Exposes one shared facade object that forwards banner, interstitial, rewarded video and splash
 * ad calls, plus game pause and resume notices, to an AdSdkImpl built in init. Until init has run,
 * mAdSdkImpl is null, so every forwarding method does nothing and isLoaded reports false.
 * getConfig is the exception: it reads from AdConfigUpdater without needing init. Callers get the
 * instance through get, call init with a Context and a parameter map, then use the ad methods
 * keyed by adId.
 */
package com.fennevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.umeng.sdk.impl.AdSdkImpl;
import com.umeng.sdk.impl.AdConfigUpdater;

import java.util.Map;

import org.json.JSONObject;

public class Sdk {

    public static Sdk sAdSdk;

    public AdSdkImpl mAdSdkImpl;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static Sdk get() {
        if (sAdSdk == null) {
            sAdSdk = new Sdk();
        }
        return sAdSdk;
    }

    /**
     * Each call builds a new AdSdkImpl and replaces the previous one, so later calls go to the
     * newest impl. The field is assigned before the impl's init runs, so it stays set even if that
     * init throws.
     */
    public void init(Context context, Map<String, Object> params) {
        mAdSdkImpl = new AdSdkImpl(context, params);
        mAdSdkImpl.init();
    }

    // Banner Ad
    public void loadBanner(final Activity activity, final String adId, ISdkListener listener, final ViewGroup layoutBanner, final int adWidth, final int adHeight) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadBanner(activity, adId, listener, layoutBanner, adWidth, adHeight);
        }
    }

    public void showBanner(final String adId, final int pos) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showBanner(adId, pos);
        }
    }

    public void hideBanner(final String adId) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.hideBanner(adId);
        }
    }

    // Interstitial Ad
    public void loadInterstitial(final Activity activity, final String adId, ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadInterstitial(activity, adId, listener);
        }
    }

    public void showInterstitial(final String adId) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showInterstitial(adId);
        }
    }

    // Rewarded Video
    public void loadRewardedVideo(final Activity activity, final String adId, ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadRewardedVideo(activity, adId, listener);
        }
    }

    public void showRewardedVideo(final String adId, ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showRewardedVideo(adId, listener);
        }
    }

    /**
     * Returns false when init has not run, without consulting any impl.
     */
    public boolean isLoaded(final String adId) {
        if (mAdSdkImpl != null) {
            return mAdSdkImpl.isLoaded(adId);
        }
        return false;
    }

    // Splash Ad
    public void loadSplash(final Activity activity, final String adId, final ViewGroup layoutAd, ISdkListener listener) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.loadSplash(activity, adId, layoutAd, listener);
        }
    }

    public void showSplash(final String adId) {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.showSplash(adId);
        }
    }

    /**
     * A static call on AdConfigUpdater, so it works before init and does not depend on this
     * instance's impl.
     */
    public JSONObject getConfig() {
        return AdConfigUpdater.getConfigJson();
    }

    public void onGameResume() {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.onGameResume();
        }
    }

    public void onGamePause() {
        if (mAdSdkImpl != null) {
            mAdSdkImpl.onGamePause();
        }
    }
}
