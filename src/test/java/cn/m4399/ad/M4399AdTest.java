package cn.m4399.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.core.model.PlatformData;
import ad.sdk.init.SdkInitDispatcher;

import cn.m4399.ad.ad4399.roll.RollAdView;
import cn.m4399.ad.ad4399.video.GameDetailsActivity;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.action.DownloadAction;
import cn.m4399.ad.advert.event.DownloadEventListener;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdPreloadPolicy;

import com.umeng.sdk.impl.AdConfigUpdater;
import com.umeng.sdk.impl.AdTestSupport;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import m4399ad.AdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class M4399AdTest {

    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    private final AdListener listener = new AdListener() {
        @Override public void onAdLoaded(Advert advert) { events.add(advert); }
        @Override public void onAdFailed(String message) { events.add("failed"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        AdManager.adUrl = server.start();
        // the SDK starts as the mediation core starts it: platform 4 of the config's ad keys
        SdkInitDispatcher.initAll(PlatformData.fromAdKey(new JSONObject("{\"m4399\": \"media-1\"}")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(Callable<Boolean> done) {
        assertTrue(AdTestSupport.idleUntil(done, 10000));
    }

    private void waitForEvents(final int count) {
        waitFor(() -> events.size() >= count);
    }

    private RollAdView loadRoll(RollAdView.Prototype prototype) {
        int before = events.size();
        AdManager.getInstance().loadAd(prototype, listener);
        waitForEvents(before + 1);
        return (RollAdView) events.get(before);
    }

    @Test
    public void sdkStartsFromTheAdConfigThroughTheDispatcher() throws Exception {
        AdConfigUpdater.buildAdPlaces(new JSONObject("{\"ad_place\": [], \"ad_key\": {\"m4399\": \"media-2\"}}"));
        AdManager manager = AdManager.getInstance();
        assertEquals("media-2", manager.media.key);
        assertEquals(VideoAdPreloadPolicy.Always, manager.options.videoAdPreloadPolicy);
        assertFalse(manager.options.showNetworkWarning);
        assertFalse(manager.shouldFitScreen());
    }

    @Test
    public void rollAdLoadsShowsClosesAndRotates() {
        RollAdView first = loadRoll(new RollAdView.Prototype().withUnitId("roll"));
        first.show(activity, listener, container, 1.0);
        assertEquals(0, container.indexOfChild(first));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(600, first.findViewById(R.id.m4399ad_id_view_ad_content).getLayoutParams().width);
        waitFor(() -> server.tracked.contains("1:roll"));

        first.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertEquals("closed", events.get(events.size() - 1));
        assertEquals(-1, container.indexOfChild(first));

        // the unit's next ad is the next material; scale 0.5 halves the image
        RollAdView second = loadRoll(new RollAdView.Prototype().withUnitId("roll"));
        second.show(activity, listener, container, 0.5);
        assertEquals(320, second.findViewById(R.id.m4399ad_id_view_ad_content).getLayoutParams().width);
        second.dismiss();
        assertEquals(View.INVISIBLE, second.getVisibility());
    }

    @Test
    public void autoCloseCountsDownThenCloses() {
        RollAdView ad = loadRoll(new RollAdView.Prototype().withUnitId("auto").withCloseMode(AdCloseMode.Auto));
        ad.show(activity, listener, container, 1.0);
        assertEquals("5秒后关闭", ((TextView) ad.findViewById(R.id.m4399ad_id_tv_close_ad)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("closed", events.get(events.size() - 1));
        assertEquals(-1, container.indexOfChild(ad));
    }

    @Test
    public void autoCloseAdHiddenAndShownAgainCountsDownAnew() {
        RollAdView ad = loadRoll(new RollAdView.Prototype().withUnitId("auto").withCloseMode(AdCloseMode.Auto));
        ad.show(activity, listener, container, 1.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        ad.hide();
        ad.show(activity, listener, container, 1.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("4秒后关闭", ((TextView) ad.findViewById(R.id.m4399ad_id_tv_close_ad)).getText().toString());
    }

    @Test
    public void videoAdDetailsScreenShowsTheTargetApp() {
        // the video player that opens the details is not in the code: an archetype that makes no advert
        AdManager.getInstance().loadAd(new AdArchetype() {
            @Override public Advert incubate(AdMaterial material) { return null; }
        }.withUnitId("video"), listener);
        waitForEvents(1);
        final VideoMaterial4399 material = (VideoMaterial4399) AdManager.getInstance().current().material;
        waitFor(() -> material.mVideoFile != null && new File(material.mVideoFile).exists());

        GameDetailsActivity details = Robolectric.buildActivity(GameDetailsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Game video #0", text(details, R.id.m4399ad_id_tv_target_name));
        assertEquals("5.0 MB", text(details, R.id.m4399ad_id_tv_target_apk_size));
        assertEquals("2.5万次下载", text(details, R.id.m4399ad_id_tv_target_download_amount));
        assertEquals(2, ((LinearLayout) details.findViewById(R.id.m4399ad_id_ll_target_labels_container)).getChildCount());
        LinearLayout shots = details.findViewById(R.id.m4399ad_id_ll_target_screenshot_container);
        assertEquals(5, shots.getChildCount());

        shots.getChildAt(2).performClick();
        assertEquals("3/6", text(details, R.id.m4399ad_id_target_screenshot_indicator));
        details.onBackPressed();
        assertEquals(View.GONE, details.findViewById(R.id.m4399ad_id_fl_target_screenshot_container).getVisibility());
        details.findViewById(R.id.m4399ad_id_close_page_or_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(details.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadActionFetchesTheApkAndRejectsABadOne() {
        DownloadAction.clearDownloadingUrls();
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        DownloadEventListener events = (code, bundle) -> codes.add(code);
        String url = AdManager.adUrl.replace("/ad", "/file/bad.apk");
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_NORMAL_URL", url);
        bundle.putString("appName", "Bad");
        new DownloadAction().handleDownload(activity, bundle, events);
        new DownloadAction().handleDownload(activity, bundle, events);
        assertEquals("Bad正在下载", ShadowToast.getTextOfLatestToast());
        waitFor(() -> codes.size() >= 2 && !DownloadAction.downloadingUrls.contains(url));
        assertEquals(List.of(21, 22), codes);
        assertEquals("下载的文件已损坏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(AdManager.getInstance().getDownloadDir()).list().length);
    }

    @Test
    public void adServerDownFailsTheLoadAndTheDownload() {
        server.stop();
        AdManager.getInstance().loadAd(new RollAdView.Prototype().withUnitId("roll"), listener);
        waitForEvents(1);
        assertEquals("failed", events.get(0));

        DownloadAction.clearDownloadingUrls();
        final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_NORMAL_URL", AdManager.adUrl.replace("/ad", "/file/x.apk"));
        new DownloadAction().handleDownload(activity, bundle, (code, b) -> codes.add(code));
        waitFor(() -> codes.size() >= 2);
        assertEquals(List.of(21, 23), codes);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}
