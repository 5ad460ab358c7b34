package com.umeng.sdk.impl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adconfig.AdConfigServer;

import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Runs the config stand-in server and fetches from it the way the app does after the permission prompt. */
public class AdTestSupport {

    public static final String CONFIG = "stubs/adconfig/ad_config.json";

    public static void resetUpdater() {
        AdConfigUpdater.lastRequestTime = 0;
        AdConfigUpdater.updateInterval = 5 * 60 * 1000;
        AdConfigUpdater.updated = false;
        AdConfigUpdater.updateTime = "";
        AdConfigUpdater.adPlaces = new LinkedHashMap<>();
        AdConfigUpdater.configJson = new JSONObject();
    }

    public static AdConfigServer startServer(String configFile) throws Exception {
        resetUpdater();
        AdConfigServer server = new AdConfigServer(configFile, 5);
        AdConfigUpdater.configUrl = server.start(0);
        return server;
    }

    /** The app's own fetch; returns once the answer is handled (or failed). */
    public static void fetch() {
        ((AdApp) RuntimeEnvironment.getApplication()).updateConfig();
        final long sent = AdConfigUpdater.lastRequestTime;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdConfigUpdater.lastRequestTime != sent;
            }
        }, 10000);
    }

    public static boolean idleUntil(Callable<Boolean> done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) return true;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    public static AdConfigServer fetchFromServer() throws Exception {
        AdConfigServer server = startServer(CONFIG);
        fetch();
        return server;
    }
}
