package cn.m4399.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.action.AppLauncher;
import cn.m4399.ad.advert.size.AdSizer;
import cn.m4399.ad.advert.size.ClampedSizer;
import cn.m4399.ad.advert.size.FixedSizer;
import cn.m4399.ad.advert.size.ImageSizer;
import cn.m4399.ad.advert.size.ScreenSizer;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/** Sizes are in px at mdpi: the interstitial spec is 300 x 250. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h200dp-mdpi")
public class AdRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AdManager.getInstance().init(new AdOptions(), null, null);
    }

    private static ImageMaterial image(int w, int h) {
        return new ImageMaterial(new JSONObject(), Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    private static String rect(AdSizer.AdRect r) {
        return r.adWidth + "x" + r.adHeight + " " + r.materialWidth + "x" + r.materialHeight;
    }

    @Test
    public void sizersFitTheMaterial() {
        AdSizer fixed = new FixedSizer(R.dimen.m4399ad_interstitial_ad_width, R.dimen.m4399ad_interstitial_ad_height, 0, 0);
        assertEquals("300x250 300x150", rect(fixed.computeRect(image(600, 300))));   // fit to width
        assertEquals("300x250 125x250", rect(fixed.computeRect(image(200, 400))));   // fit to height
        AdSizer asIs = new ImageSizer(R.dimen.m4399ad_interstitial_ad_width, R.dimen.m4399ad_interstitial_ad_height, 0, 0);
        assertEquals("300x250 600x300", rect(asIs.computeRect(image(600, 300))));

        assertEquals("400x200", (int) new ScreenSizer(true).getAdWidth() + "x" + (int) new ScreenSizer(true).getAdHeight());
        assertEquals("200x400", (int) new ScreenSizer(false).getAdWidth() + "x" + (int) new ScreenSizer(false).getAdHeight());
    }

    @Test
    public void clampedSizerKeepsBelowTheStatusBarWhenShown() {
        AdSizer clamped = new ClampedSizer(R.dimen.m4399ad_interstitial_ad_width, R.dimen.m4399ad_interstitial_ad_height, 0, 0);
        assertEquals(250, (int) clamped.getAdHeight());
        AdManager.getInstance().init(new AdOptions().withStatusBar(true), null, null);
        assertEquals(200 - (int) AdSizer.getStatusBarHeight(), (int) clamped.getAdHeight());
    }

    @Test
    public void appLauncherStartsAnInstalledAppOrTheMiniGameLink() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);

        assertSame(Result.OK, new AppLauncher().launchApp(app, "com.example.game"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        Result<Void> missing = new AppLauncher().launchApp(app, "com.example.absent");
        assertEquals(3, missing.code);
        assertEquals(R.string.m4399ad_error_app_not_found, missing.message);

        assertEquals(21, new AppLauncher().launchMiniGame(app, "7").code);
        ComponentName box = new ComponentName("com.example.box", "com.example.box.Router");
        pm.addActivityIfNotPresent(box);
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addCategory(Intent.CATEGORY_DEFAULT);
        scheme.addDataScheme("m4399");
        pm.addIntentFilterForActivity(box, scheme);
        assertSame(Result.OK, new AppLauncher().launchMiniGame(app, "7"));
        assertEquals("m4399://commonScheme?route=minigame&gameid=7", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
