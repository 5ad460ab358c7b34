package com.df.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import game.core.AppConfig;
import lib.pay.core.IRecharge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Recharge.sRecharge = null;
        Recharge.mLastTime = 0;
        Recharge.get().init(RuntimeEnvironment.getApplication(), AppConfig.getConfig());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void defaultRechargeRefusesPurchaseAndHasNoOrder() {
        IRecharge recharge = new Recharge();
        recharge.recharge(activity, 3000, "幸运礼包", new OnRechargeListener() {
            @Override
            public void onSuccess() {
                calls.add("success");
            }

            @Override
            public void onFail(String code, String msg) {
                calls.add(code + " " + msg);
            }
        });
        assertEquals("[-1 notSupport]", calls.toString());
        assertEquals("对不起，该版本暂不支持", ShadowToast.getTextOfLatestToast());

        recharge.checkOrder((hasOrder, orderId) -> calls.add(hasOrder + "/" + orderId));
        assertEquals("false/", calls.get(1));
    }

    @Test
    public void exitConfirmExitsOnlyOnSecondPressWithinThreeSeconds() {
        IRecharge recharge = Recharge.get();
        recharge.exitConfirm(activity, () -> calls.add("exit"));
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(calls.contains("exit"));

        // the first press was 3 s ago: this one only warns again
        Recharge.mLastTime -= 3000;
        recharge.exitConfirm(activity, () -> calls.add("exit"));
        assertFalse(calls.contains("exit"));

        recharge.exitConfirm(activity, () -> calls.add("exit"));
        assertEquals("[exit]", calls.toString());
    }
}
