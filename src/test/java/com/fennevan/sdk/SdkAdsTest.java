package com.fennevan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import adconfig.AdConfigServer;

import com.umeng.sdk.impl.AdTestSupport;
import com.xy.kom.TestActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.ads.listener.AdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkAdsTest {

    private AdConfigServer server;
    private TestActivity activity;
    private final List<String> events = new ArrayList<>();

    /** Records every event; the rewarded-video close reloads, as the game's listener does. */
    private final AdListener listener = new AdListener() {
        @Override public void onInterstitialLoaded(String p) { events.add("iLoaded " + p); }
        @Override public void onInterstitialLoadFailed(String p, String m) { events.add("iFailed " + p); }
        @Override public void onInterstitialShow(String p) { events.add("iShow " + p); }
        @Override public void onInterstitialClosed(String p) { events.add("iClosed " + p); }
        @Override public void onVideoAdLoaded(String p) { events.add("vLoaded " + p); }
        @Override public void onVideoAdFailed(String p, String m) { events.add("vFailed " + p); }
        @Override public void onVideoAdShow(String p) { events.add("vShow " + p); }
        @Override public void onVideoAdComplete(String p) { events.add("vComplete " + p); }
        @Override public void onVideoAdClosed(String p) {
            events.add("vClosed " + p);
            Sdk.get().loadRewardedVideo(activity, p, this);
        }
        @Override public void onSplashLoaded() { events.add("sLoaded"); }
        @Override public void onSplashLoadFailed(String m) { events.add("sFailed " + m); }
        @Override public void onSplashShow() { events.add("sShow"); }
        @Override public void onSplashTimeOver() { events.add("sTimeOver"); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideo_loadShowRewardCloseReload() throws Exception {
        server = AdTestSupport.fetchFromServer();
        Sdk.get().loadRewardedVideo(activity, "video", listener);
        idle();
        assertTrue(Sdk.get().isLoaded("video"));

        final List<String> rewards = new ArrayList<>();
        Sdk.get().showRewardedVideo("video", new AdListener() {
            @Override
            public void onVideoAdReward(String p) {
                rewards.add(p);
            }
        });
        idle();

        assertEquals(List.of("video"), rewards);
        assertEquals(List.of("vLoaded video", "vShow video", "vComplete video", "vClosed video", "vLoaded video"), events);
        assertTrue(Sdk.get().isLoaded("video"));
    }

    @Test
    public void interstitial_loadShowClose() throws Exception {
        server = AdTestSupport.fetchFromServer();
        Sdk.get().loadInterstitial(activity, "complete", listener);
        idle();
        assertTrue(Sdk.get().isLoaded("complete"));

        Sdk.get().showInterstitial("complete");
        idle();

        assertEquals(List.of("iLoaded complete", "iShow complete", "iClosed complete"), events);
    }

    @Test
    public void splash_loadShowTimeOver() throws Exception {
        server = AdTestSupport.fetchFromServer();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Sdk.get().loadSplash(activity, "s", container, listener);
        idle();
        Sdk.get().showSplash("s");
        idle();
        assertEquals(List.of("sLoaded", "sShow"), events);
        assertEquals(1, container.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("sLoaded", "sShow", "sTimeOver"), events);
    }

    @Test
    public void splash_loadFailureIsReported() throws Exception {
        // the "s" splash served by 4399 AdUnion, which has no splash
        Path config = Files.createTempFile("ad_config", ".json");
        Files.writeString(config, Files.readString(Paths.get(AdTestSupport.CONFIG))
                .replace("{\"sdk\": \"csj\", \"pid\": \"csj_splash_1\"}", "{\"sdk\": \"m4399\", \"pid\": \"m4399_splash_1\"}"));
        server = AdTestSupport.startServer(config.toString());
        AdTestSupport.fetch();

        Sdk.get().loadSplash(activity, "s", new FrameLayout(activity), listener);
        idle();

        assertEquals(List.of("sFailed un impl"), events);
        assertFalse(Sdk.get().isLoaded("s"));
    }

    @Test
    public void unknownPlacement_reportsLoadFailureAndIsNotLoaded() throws Exception {
        server = AdTestSupport.fetchFromServer();
        Sdk.get().loadInterstitial(activity, "nowhere", listener);
        Sdk.get().loadRewardedVideo(activity, "nowhere", listener);
        idle();

        assertEquals(List.of("iFailed nowhere", "vFailed nowhere"), events);
        assertFalse(Sdk.get().isLoaded("nowhere"));
    }
}
