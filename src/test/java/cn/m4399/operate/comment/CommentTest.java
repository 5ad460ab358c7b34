package cn.m4399.operate.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.app.AbsActivity;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Test
    public void reviewPromptIsPostponedFromItsPositiveButtonAndHidesUnnamedButtons() throws Exception {
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OperateCenter.getInstance().setConfig(new OperateConfig.Builder(game).setGameKey("k").build());
        CommentEntity entity = new CommentEntity();
        entity.parse(new JSONObject("{\"auto\":{\"times\":3,\"total_times\":3,\"cycle\":1,\"content\":\"Enjoying the game?\","
                + "\"buttons\":[{},{\"name\":\"No\"},{\"name\":\"Later\"}]}}"));
        Bundle args = new Bundle();
        args.putSerializable(CommentDialogFragment.KEY_COMMENT_ENTITY, entity);
        AbsActivity.with(game, OperateActivity.class).fragment(CommentDialogFragment.class).extras(args).start();
        OperateActivity host = Robolectric.buildActivity(OperateActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();

        assertEquals(android.view.View.GONE, host.findViewById(ResUtils.id("m4399_ope_id_btn_top")).getVisibility());
        assertEquals(android.view.View.GONE, host.findViewById(ResUtils.id("m4399_ope_id_iv_close")).getVisibility());
        host.findViewById(ResUtils.id("m4399_ope_id_btn_positive")).performClick();
        assertTrue(host.isFinishing());
        assertEquals(entity, AppProvider.get().comment.postponed);
    }
}
