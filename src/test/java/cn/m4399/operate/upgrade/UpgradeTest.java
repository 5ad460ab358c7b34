package cn.m4399.operate.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SingleGame;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;
import m4399server.ExtrasEndpoints;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private SdkServer server;
    private FragmentActivity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
        ExtrasEndpoints.Release release = new ExtrasEndpoints.Release();
        release.versionCode = 2;
        release.versionName = "2.0";
        release.packageName = "com.xy.kom";
        release.compel = true;
        release.notes = "Faster towers";
        release.apk = "an apk".getBytes();
        ExtrasEndpoints.release = release;
    }

    @After
    public void tearDown() {
        ExtrasEndpoints.release = null;
        ExtrasEndpoints.FILES.clear();
        server.stop();
        System.clearProperty(ApiUrls.SERVER_PROPERTY);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private UpgradeModel check() {
        final UpgradeInfo[] found = new UpgradeInfo[1];
        SingleGame.doCheck(activity, new UpgradeProgress<UpgradeInfo>() {
            @Override
            public void onFinished(int code, String message, UpgradeInfo info) {
                calls.add("check " + code);
                found[0] = info;
            }
        });
        await(() -> found[0] != null);
        return (UpgradeModel) found[0];
    }

    private UpgradeProgress<Void> recorder(String step) {
        return new UpgradeProgress<Void>() {
            @Override
            public void onFinished(int code, String message, Void info) {
                calls.add(step + " " + code);
            }
        };
    }

    private void click(UpgradeDialog dialog) {
        dialog.findViewById(ResUtils.id("m4399_id_tv_positive")).performClick();
    }

    private String readAll(Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    public void compulsoryUpgradeIsCheckedDownloadedAndInstalledThroughItsDialog() throws IOException {
        UpgradeModel model = check();
        assertEquals("[check 200]", calls.toString());
        assertTrue(model.isCompel());
        assertEquals("2.0", model.apkVersionName());

        UpgradeDialog dialog = new UpgradeDialog(activity, model);
        dialog.show();
        // compulsory: one button, no way to cancel it
        assertEquals(null, dialog.findViewById(ResUtils.id("m4399_id_tv_negative")));
        click(dialog); // check
        TextView positive = dialog.findViewById(ResUtils.id("m4399_id_tv_positive"));
        await(() -> ResUtils.getString("m4399_ope_upd_action_download").contentEquals(positive.getText()));
        click(dialog); // download, then the install starts by itself a second later
        await(() -> model.isLocalApkReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the installer gets the downloaded file through the operate provider, not as a file uri
        assertEquals("content", install.getData().getScheme());
        assertEquals("an apk", readAll(install.getData()));

        // back once warns; back again within 2 s leaves the game
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(ResUtils.getString("m4399_ope_upd_force_hint"), ShadowToast.getTextOfLatestToast());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCheckFromTheDialogThatFindsNoNewerBuildGivesItsButtonBack() {
        UpgradeDialog dialog = new UpgradeDialog(activity, check());
        dialog.show();
        ExtrasEndpoints.release = null;
        click(dialog); // check: no newer build now
        TextView positive = dialog.findViewById(ResUtils.id("m4399_id_tv_positive"));
        await(() -> positive.getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, positive.getVisibility());
        assertEquals(android.view.View.GONE, dialog.findViewById(ResUtils.id("m4399_id_iv_cpb")).getVisibility());
    }

    @Test
    public void failedDownloadsAndAServerDownAreReported() {
        UpgradeModel model = check();
        // a damaged file is refused and removed
        ExtrasEndpoints.FILES.replaceAll((name, apk) -> "other bytes".getBytes());
        SingleGame.doDownload(model, recorder("download"));
        await(() -> calls.size() == 2);
        assertFalse(new java.io.File(model.tempFilePath).exists());
        // a missing file fails the download; the install has no file to hand on
        ExtrasEndpoints.FILES.clear();
        SingleGame.doDownload(model, recorder("download"));
        await(() -> calls.size() == 3);
        SingleGame.doInstall(model, recorder("install"));
        await(() -> calls.size() == 4);
        assertEquals("[check 200, download " + UpgradeManager.CODE_FILE_INVALID + ", download "
                + UpgradeManager.CODE_DOWNLOAD_FAILED + ", install " + UpgradeManager.CODE_FILE_INVALID + "]", calls.toString());

        // no newer build: 10501; server down: a network code
        ExtrasEndpoints.release = null;
        check();
        String url = server.url();
        server.stop();
        System.setProperty(ApiUrls.SERVER_PROPERTY, url);
        check();
        assertEquals("check 10501", calls.get(4));
        assertNotEquals("check 200", calls.get(5));
        assertNotEquals("check 10501", calls.get(5));
    }
}
