package com.umeng.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adconfig.AdConfigServer;

import com.fennevan.sdk.Sdk;

import game.core.AppConfig;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConfigFetchTest {

    private AdConfigServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void fetchedConfigBecomesPlacementsAndValues_refetchWithinIntervalSendsNothing() throws Exception {
        server = AdTestSupport.fetchFromServer();

        assertEquals(1, server.requests);
        JSONObject sent = new JSONObject(server.lastRequest);
        assertEquals("kom", sent.getString("app"));
        assertEquals("com.xy.kom", sent.getString("packageName"));
        assertEquals(3, Sdk.get().getConfig().optInt("vf"));
        assertEquals(30, Sdk.get().getConfig().optInt("vm"));
        assertEquals(200, Sdk.get().getConfig().optInt("mv_online_pay"));
        assertTrue(AdConfigUpdater.isUpdated());
        assertEquals(7, AdConfigUpdater.takeAdPlaces().size());
        assertEquals("2026-12-01 10:00:00", PrefsUtil.get("sp_last_update_at", ""));

        ((AdApp) RuntimeEnvironment.getApplication()).updateConfig();
        assertFalse(AdTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests > 1;
            }
        }, 500));
    }

    @Test
    public void serverDown_keepsCachedConfig() throws Exception {
        server = AdTestSupport.fetchFromServer();
        server.stop();
        server = null;
        AdConfigUpdater.lastRequestTime = 0;
        final Boolean[] result = new Boolean[1];
        AdConfigUpdater.fetchConfig(new AdConfigUpdater.UpdateCallback() {
            @Override
            public void onResult(boolean done) {
                result[0] = done;
            }
        });
        AdTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        }, 10000);
        AdConfigUpdater.configJson = new JSONObject();
        Sdk.get().init(RuntimeEnvironment.getApplication(), AppConfig.getConfig()); // a restart

        assertEquals(Boolean.FALSE, result[0]);
        assertEquals(7, Sdk.get().mAdSdkImpl.mPlaces.size());
        assertEquals(3, Sdk.get().getConfig().optInt("vf"));
    }
}
