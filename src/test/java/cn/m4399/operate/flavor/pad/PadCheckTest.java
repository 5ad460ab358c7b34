package cn.m4399.operate.flavor.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.SdkInfo;
import cn.m4399.operate.support.app.AbsActivity;
import m4399server.ExtrasEndpoints;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PadCheckTest {
    private SdkServer server;
    private OperateActivity host;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(game).setGameKey("k").build());
        PackageInfo box = new PackageInfo();
        box.packageName = SdkInfo.GAME_BOX_PACKAGE;
        box.versionName = "6.4.0.0";
        shadowOf(game.getPackageManager()).installPackage(box);
        StepActions.resultListener = result -> calls.add("passed " + result.success());
        AbsActivity.with(game, OperateActivity.class).fragment(CheckFragment.class).start();
        host = Robolectric.buildActivity(OperateActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        ExtrasEndpoints.PURCHASE_REPORTS.clear();
        server.stop();
    }

    /** The game box answers the purchase question (request 2) as a test's own call. */
    private void gameBoxAnswers(Intent answer) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(StepActions.ACTION_VERIFY, asked.intent.getAction());
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String purchaseStep() {
        TextView title = ((android.view.ViewGroup) host.findViewById(ResUtils.id("m4399_pad_id_ll_item")))
                .getChildAt(2).findViewById(ResUtils.id("m4399_pad_tv_title"));
        return title.getText().toString();
    }

    @Test
    public void boughtGameIsReportedAndLetThrough() {
        gameBoxAnswers(new Intent().putExtra("result", 3).putExtra("uid", "1001")
                .putExtra("report_url", server.url() + "/openapiv2/purchase-report.html"));
        long end = System.currentTimeMillis() + 10000;
        // the report goes out in the background: wait for it too
        while ((calls.isEmpty() || ExtrasEndpoints.PURCHASE_REPORTS.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[passed true]", calls.toString());
        assertEquals("[1001 " + host.getPackageName() + "]", ExtrasEndpoints.PURCHASE_REPORTS.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void unboughtOrUnansweredCheckStaysClosed() {
        gameBoxAnswers(new Intent().putExtra("result", 2));
        assertEquals(ResUtils.getString("m4399_pad_un_purchase"), purchaseStep());
        // buying opens the game box's page for this game
        ((android.view.ViewGroup) host.findViewById(ResUtils.id("m4399_pad_id_ll_item"))).getChildAt(2)
                .findViewById(ResUtils.id("m4399_pad_tv_set_action")).performClick();
        Intent buy = shadowOf(host).getNextStartedActivity();
        assertEquals("gamedetail/activity", buy.getStringExtra("routerUrl"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[]", calls.toString());
        assertTrue(ExtrasEndpoints.PURCHASE_REPORTS.isEmpty());
    }
}
