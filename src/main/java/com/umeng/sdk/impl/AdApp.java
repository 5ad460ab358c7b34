package com.umeng.sdk.impl;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the ad layer: keeps the context and the first-open time, and fetches the
 * ad config when asked.
 */
public class AdApp extends Application {

    public static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    /** Time of the app's first start, kept in the prefs. */
    public static Object getFirstOpen() {
        long first = (long) PrefsUtil.get("sp_first_open", 0L);
        if (first == 0) {
            first = System.currentTimeMillis();
            PrefsUtil.put("sp_first_open", first);
        }
        return first;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        getFirstOpen();
    }

    /** Fetches the ad config (no more than once per interval); needs Sdk.get().init first. */
    public void updateConfig() {
        if (AdSdkImpl.getOptionMap() == null) {
            LogUtil.e("sdk not initialized");
            return;
        }
        AdConfigUpdater.fetchConfig(new AdConfigUpdater.UpdateCallback() {
            @Override
            public void onResult(boolean done) {
                LogUtil.d("config updated: " + done);
            }
        });
    }
}
