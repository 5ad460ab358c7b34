package com.xy.kom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adconfig.AdConfigServer;

import com.fennevan.sdk.Sdk;
import com.umeng.sdk.impl.AdTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private AdConfigServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private void click(TestActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourButtons_loadAndShowInterstitialAndVideo() throws Exception {
        server = AdTestSupport.fetchFromServer();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        click(activity, R.id.ks_btn_load_interstitial);
        assertEquals("插屏加载成功", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(activity, R.id.ks_btn_show_interstitial);
        // closing reloads the interstitial
        assertEquals("插屏加载成功", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.ks_btn_load_rewarded_video);
        assertEquals("激励视频加载成功", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.ks_btn_show_rewarded_video);
        assertTrue(ShadowToast.showedToast("激励视频关闭"));
        // closing reloads the video
        assertEquals("激励视频加载成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Sdk.get().isLoaded("video"));
    }
}
