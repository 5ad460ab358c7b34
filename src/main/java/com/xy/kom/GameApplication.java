package com.xy.kom;

import app.unit.AnalyticsInit;
import game.core.AppConfig;

import com.df.recharge.Recharge;
import com.fennevan.sdk.Sdk;
import com.umeng.sdk.impl.AdApp;

/**
 * Starts analytics, the ad layer and billing with the game's config.
 */
public class GameApplication extends AdApp {

    /** Product of a paid order that was not yet granted (set by StartActivity's order check). */
    public static String pendingProduct = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsInit.init(this);
        Sdk.get().init(this, AppConfig.getConfig());
        Recharge.get().init(this, AppConfig.getConfig());
    }
}
