package com.umeng.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.fennevan.app.SplashActivity;
import com.fennevan.sdk.ISdkListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the placements: each placement name maps to the loaders of its configured slots, tried in
 * the placement's order ("random" policy: shuffled) until one loads.
 */
public class AdSdkImpl {

    public static Map<String, Object> sOptionMap;

    public Context mContext;
    public Map<String, AdPlace> mPlaces = new HashMap<>();
    public Map<String, List<AdLoader>> mLoaders = new HashMap<>();
    public long mPausedAt;

    public AdSdkImpl(Context context, Map<String, Object> options) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sOptionMap = options;
    }

    public static Map<String, Object> getOptionMap() {
        return sOptionMap;
    }

    /** Takes the placements cached by the last config fetch. */
    public void init() {
        setPlaces(AdConfigUpdater.loadConfig(mContext));
    }

    private void setPlaces(Map<String, AdPlace> places) {
        mPlaces = places;
        mLoaders.clear();
        for (AdPlace place : places.values()) {
            List<AdLoader> loaders = new ArrayList<>();
            for (AdConfig config : place.getAdConfigs()) {
                AdLoader loader = createLoader(config);
                if (loader != null) loaders.add(loader);
            }
            mLoaders.put(place.getPlaceName(), loaders);
        }
    }

    public static AdLoader createLoader(AdConfig config) {
        if ("gdt".equals(config.sdk)) return new AdLoaderGdt(config);
        if ("m4399".equals(config.sdk)) return new AdLoaderM4399(config);
        if ("csj".equals(config.sdk)) return new AdLoaderCsj(config);
        if ("mtg".equals(config.sdk)) return new AdLoaderMtg(config);
        LogUtil.e("unknown sdk " + config);
        return null;
    }

    /** Loaders of a placement in the order to try, or null when it serves no ad. */
    private List<AdLoader> loaders(String name) {
        if (AdConfigUpdater.isUpdated()) {
            setPlaces(AdConfigUpdater.takeAdPlaces());
        }
        AdPlace place = mPlaces.get(name);
        List<AdLoader> loaders = mLoaders.get(name);
        if (place == null || !place.isRateHit() || loaders == null || loaders.isEmpty()) return null;
        if ("random".equals(place.getPolicy())) {
            loaders = new ArrayList<>(loaders);
            Collections.shuffle(loaders);
        }
        return loaders;
    }

    private interface Load {
        void run(AdLoader loader);
    }

    /** Loads the first slot; each failure moves on to the next, the last one is reported. */
    private boolean load(String name, final Load load) {
        final List<AdLoader> loaders = loaders(name);
        if (loaders == null) return false;
        for (int i = 0; i < loaders.size(); i++) {
            final AdLoader next = i + 1 < loaders.size() ? loaders.get(i + 1) : null;
            loaders.get(i).mOnLoadFailed = next == null ? null : new Runnable() {
                @Override
                public void run() {
                    load.run(next);
                }
            };
        }
        load.run(loaders.get(0));
        return true;
    }

    private AdLoader loaded(String name) {
        List<AdLoader> loaders = mLoaders.get(name);
        if (loaders != null) {
            for (AdLoader loader : loaders) {
                if (loader.mLoadReported && loader.isLoaded()) return loader;
            }
        }
        return null;
    }

    public void loadBanner(final Activity activity, String name, final ISdkListener listener, final ViewGroup container, final int width, final int height) {
        boolean started = load(name, new Load() {
            @Override
            public void run(AdLoader loader) {
                loader.loadBanner(activity, listener, container, width, height);
            }
        });
        if (!started && listener != null) listener.onBannerLoadFailed(name, "no ad place");
    }

    public void showBanner(String name, int pos) {
        AdLoader loader = loaded(name);
        if (loader != null) loader.showBanner(pos);
    }

    public void hideBanner(String name) {
        List<AdLoader> loaders = mLoaders.get(name);
        if (loaders != null) {
            for (AdLoader loader : loaders) loader.hideBanner();
        }
    }

    public void loadInterstitial(final Activity activity, String name, final ISdkListener listener) {
        boolean started = load(name, new Load() {
            @Override
            public void run(AdLoader loader) {
                loader.loadInterstitial(activity, listener);
            }
        });
        if (!started && listener != null) listener.onInterstitialLoadFailed(name, "no ad place");
    }

    public void showInterstitial(String name) {
        AdLoader loader = loaded(name);
        if (loader != null) loader.showInterstitial();
        else LogUtil.e("interstitial not loaded: " + name);
    }

    public void loadRewardedVideo(final Activity activity, String name, final ISdkListener listener) {
        boolean started = load(name, new Load() {
            @Override
            public void run(AdLoader loader) {
                loader.loadRewardedVideo(activity, listener);
            }
        });
        if (!started && listener != null) listener.onVideoAdFailed(name, "no ad place");
    }

    /** The show listener hears this showing besides the load listener, which stays. */
    public void showRewardedVideo(String name, ISdkListener listener) {
        AdLoader loader = loaded(name);
        if (loader == null) {
            LogUtil.e("video not loaded: " + name);
            return;
        }
        loader.mShowListener = listener;
        loader.showRewardedVideo();
    }

    public boolean isLoaded(String name) {
        return loaded(name) != null;
    }

    public void loadSplash(final Activity activity, String name, final ViewGroup container, final ISdkListener listener) {
        boolean started = load(name, new Load() {
            @Override
            public void run(AdLoader loader) {
                loader.loadSplash(activity, container, listener);
            }
        });
        if (!started && listener != null) listener.onSplashLoadFailed("no ad place");
    }

    public void showSplash(String name) {
        AdLoader loader = loaded(name);
        if (loader != null) loader.showSplash();
    }

    /**
     * Back from the background long enough: a hot-start splash ("s", st_config) or else an
     * interstitial ("oi", gt_config), each within its daily limit.
     */
    public void onGameResume() {
        long away = System.currentTimeMillis() - mPausedAt;
        String type = null;
        if (mPausedAt > 0 && isDue(ConfigLoader.getInstance().getConfig(), away, "sp_st_last_show_time", "sp_st_day_max_count")) {
            type = "s";
        } else if (mPausedAt > 0 && isDue(AdRefresher.getInstance().getConfig(), away, "sp_gt_last_show_time", "sp_gt_day_max_count")) {
            type = "oi";
        }
        mPausedAt = 0;
        if (type != null) {
            Intent intent = new Intent(mContext, SplashActivity.class);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private static boolean isDue(StConfig config, long away, String lastKey, String countKey) {
        if (config == null || !config.enabled || away < config.interval) return false;
        long last = (long) PrefsUtil.get(lastKey, 0L);
        return !CommonUtil.isSameDay(last, System.currentTimeMillis())
                || (int) PrefsUtil.get(countKey, 0) < config.dayMaxCount;
    }

    public void onGamePause() {
        mPausedAt = System.currentTimeMillis();
    }
}
