package cn.m4399.operate.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.SdkInfo;
import cn.m4399.operate.support.app.AbsActivity;
import m4399server.ExtrasEndpoints;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /** The review prompt of this entity, opened in the SDK's activity. */
    private static OperateActivity prompt(FragmentActivity game, CommentEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable(CommentDialogFragment.KEY_COMMENT_ENTITY, entity);
        AbsActivity.with(game, OperateActivity.class).fragment(CommentDialogFragment.class).extras(args).start();
        return Robolectric.buildActivity(OperateActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** A game signed in as 1001 to the game 7, with a game box of this version installed. */
    private static FragmentActivity signedInWithGameBox(String boxVersion) {
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(game).setGameKey("k").build());
        SdkContext.getInstance().config().gameId = "7";
        LoginState user = new LoginState();
        user.uid = "1001";
        user.state = "s1";
        SdkContext.getInstance().setUser(user);
        PackageInfo box = new PackageInfo();
        box.packageName = SdkInfo.GAME_BOX_PACKAGE;
        box.versionName = boxVersion;
        shadowOf(game.getPackageManager()).installPackage(box);
        return game;
    }

    /** A prompt with one review button, and the answers of the server's review check. */
    private static CommentEntity reviewPrompt() throws Exception {
        CommentEntity entity = new CommentEntity();
        entity.parse(new JSONObject("{\"auto\":{\"times\":3,\"content\":\"Enjoying the game?\",\"buttons\":[{\"name\":\"Review\"}]},"
                + "\"comment\":{\"not_comment\":\"No review yet\",\"comment_success\":\"Thanks for the review\"}}"));
        return entity;
    }

    @Test
    public void reviewPromptIsPostponedFromItsPositiveButtonAndHidesUnnamedButtons() throws Exception {
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(game).setGameKey("k").build());
        CommentEntity entity = new CommentEntity();
        entity.parse(new JSONObject("{\"auto\":{\"times\":3,\"total_times\":3,\"cycle\":1,\"content\":\"Enjoying the game?\","
                + "\"buttons\":[{},{\"name\":\"No\"},{\"name\":\"Later\"}]}}"));
        OperateActivity host = prompt(game, entity);

        assertEquals(android.view.View.GONE, host.findViewById(ResUtils.id("m4399_ope_id_btn_top")).getVisibility());
        assertEquals(android.view.View.GONE, host.findViewById(ResUtils.id("m4399_ope_id_iv_close")).getVisibility());
        host.findViewById(ResUtils.id("m4399_ope_id_btn_positive")).performClick();
        assertTrue(host.isFinishing());
        assertEquals(entity, AppProvider.get().comment.postponed);
    }

    @Test
    public void reviewMadeInTheGameBoxIsConfirmedByTheServer() throws Exception {
        SdkServer server = SdkServer.start();
        FragmentActivity game = signedInWithGameBox("6.7.0.0");
        // the game box's detail page takes the review
        ComponentName detail = new ComponentName(SdkInfo.GAME_BOX_PACKAGE, "RouterActivity");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(detail);
        IntentFilter router = new IntentFilter("com.m4399.gamecenter.action.ROUTER");
        router.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(detail, router);
        CommentEntity entity = reviewPrompt();
        OperateActivity host = prompt(game, entity);
        try {
            host.findViewById(ResUtils.id("m4399_ope_id_btn_top")).performClick();
            ShadowActivity.IntentForResult review = shadowOf(host).getNextStartedActivityForResult();
            assertEquals("gamedetail/activity", review.intent.getStringExtra("routerUrl"));
            // the player reviews the game there and comes back
            ExtrasEndpoints.REVIEWS.add("1001 7");
            shadowOf(host).receiveResult(review.intent, Activity.RESULT_OK, null);
            long end = System.currentTimeMillis() + 10000;
            while (!host.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(host.isFinishing());
            assertEquals("Thanks for the review", ShadowToast.getTextOfLatestToast());
        } finally {
            ExtrasEndpoints.REVIEWS.clear();
            server.stop();
        }
    }

    @Test
    public void reviewInAGameBoxOfVersionTenIsStillCheckedWithTheServer() throws Exception {
        SdkServer server = SdkServer.start();
        FragmentActivity game = signedInWithGameBox("10.0.0");
        CommentEntity entity = reviewPrompt();
        OperateActivity host = prompt(game, entity);
        try {
            // the player comes back from the game box without reviewing
            host.getSupportFragmentManager().getFragments().get(0).onActivityResult(0, Activity.RESULT_OK, null);
            long end = System.currentTimeMillis() + 10000;
            while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("No review yet", ShadowToast.getTextOfLatestToast());
            assertFalse(host.isFinishing());
        } finally {
            server.stop();
        }
    }
}
