package com.fennevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import adconfig.AdConfigServer;

import com.fennevan.sdk.Sdk;
import com.umeng.sdk.impl.AdTestSupport;
import com.umeng.sdk.impl.PrefsUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HotStartSplashTest {

    private AdConfigServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void backFromBackground_showsSplashOncePerDailyLimit() throws Exception {
        Path config = Files.createTempFile("ad_config", ".json");
        Files.writeString(config, Files.readString(Paths.get(AdTestSupport.CONFIG))
                .replace("\"st_config\": {\"enable\": true, \"interval\": 60, \"day_max_count\": 3}",
                        "\"st_config\": {\"enable\": true, \"interval\": 0, \"day_max_count\": 1}"));
        server = AdTestSupport.startServer(config.toString());
        AdTestSupport.fetch();
        Application app = RuntimeEnvironment.getApplication();

        Sdk.get().onGamePause();
        Sdk.get().onGameResume();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s", intent.getStringExtra("type"));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, splash.get().mContainer.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.get().isFinishing());
        assertEquals(1, PrefsUtil.get("sp_st_day_max_count", 0));

        Sdk.get().onGamePause();
        Sdk.get().onGameResume();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void interstitialLaunchWithoutItsLoader_closes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("type", "i");
        assertTrue(Robolectric.buildActivity(SplashActivity.class, intent).setup().get().isFinishing());
    }
}
