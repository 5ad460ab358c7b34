package cn.m4399.operate.screenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.m4399.operate.AppDownloader;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.SdkInfo;
import m4399server.ExtrasEndpoints;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final String shot = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
    private SdkServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
    }

    @After
    public void tearDown() {
        ExtrasEndpoints.FILES.clear();
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Taps the game box channel, always the first, and agrees to download it when asked. */
    private void shareToGameBox(boolean agree) {
        ShareDialog share = new ShareDialog(activity, shot);
        share.show();
        GridView channels = share.findViewById(ResUtils.id("m4399_ope_share_gv_channel"));
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);
        if (agree) {
            ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_id_tv_positive")).performClick();
        }
    }

    @Test
    public void screenshotGoesToTheGameBoxWhichIsDownloadedAndInstalledFirstWhenMissing() {
        String url = server.url() + "/files/gamebox.apk";
        SdkContext.getInstance().config().gameBoxUrl = url;
        // the download fails while the server has no such file
        shareToGameBox(true);
        await(() -> AppDownloader.query(url, SdkInfo.GAME_BOX_PACKAGE).status() == AppDownloader.STATUS_FAILED);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ResUtils.getString("m4399_download_toast_failed"), ShadowToast.getTextOfLatestToast());

        ExtrasEndpoints.FILES.put("gamebox.apk", "game box apk".getBytes());
        shareToGameBox(true);
        await(() -> AppDownloader.query(url, SdkInfo.GAME_BOX_PACKAGE).status() == AppDownloader.STATUS_DONE
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        PackageInfo box = new PackageInfo();
        box.packageName = SdkInfo.GAME_BOX_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(box);
        shareToGameBox(false);
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.m4399.gamecenter.action.SHARE", shared.getAction());
        assertEquals(shot, shared.getStringExtra("image_path"));
    }
}
