package cn.m4399.operate.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.SdkInfo;
import cn.m4399.operate.support.app.AbsActivity;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private SdkServer server;
    private FragmentActivity game;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(game).setGameKey("k").build());
        LoginState user = new LoginState();
        user.uid = "1001";
        user.state = "s1";
        SdkContext.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sheetFromTheServerSharesThroughTheGameBoxOrAsksForIt() {
        List<AlResult<ShareModel.ShareEntity>> answers = new ArrayList<>();
        ShareModel.requestShareInfo(answers::add);
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShareModel.ShareEntity entity = answers.get(0).data();
        Bundle args = new Bundle();
        args.putSerializable(ShareDialogFragment.SHARE_ENTITY_KEY, entity);
        AbsActivity.with(game, OperateActivity.class).fragment(ShareDialogFragment.class).extras(args).start();
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        GridView internal = host.findViewById(ResUtils.id("m4399_ope_id_gv_share_internal"));
        assertEquals(2, internal.getAdapter().getCount());

        // no game box: its download is offered
        internal.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PackageInfo box = new PackageInfo();
        box.packageName = SdkInfo.GAME_BOX_PACKAGE;
        shadowOf(host.getPackageManager()).installPackage(box);
        ComponentName shareActivity = new ComponentName(SdkInfo.GAME_BOX_PACKAGE, "ShareActivity");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(shareActivity);
        IntentFilter filter = new IntentFilter("com.m4399.gamecenter.action.SHARE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(shareActivity, filter);
        internal.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult shared = shadowOf(host).getNextStartedActivityForResult();
        while (!"com.m4399.gamecenter.action.SHARE".equals(shared.intent.getAction())) {
            shared = shadowOf(host).getNextStartedActivityForResult();
        }
        assertEquals("feed", shared.intent.getStringExtra("to_channel"));
        assertEquals("game", shared.intent.getStringExtra("content_type"));
        assertEquals("{\"state\":\"s1\"}", shared.intent.getStringExtra("shareData"));
        assertEquals("1001", shared.intent.getStringExtra("uid"));
    }
}
