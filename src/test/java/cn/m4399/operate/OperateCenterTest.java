package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import game.core.AppConfig;
import lib.pay.core.RechargeImpl;
import m4399server.GameConfigEndpoint;
import m4399server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    private final OnRechargeListener rechargeListener = new OnRechargeListener() {
        @Override
        public void onSuccess() {
            calls.add("paid");
        }

        @Override
        public void onFail(String code, String msg) {
            calls.add(code + " " + msg);
        }
    };

    @Test
    public void purchaseBecomesAnOrderOfItsYuanAndName() {
        Recharge.get().recharge(activity, 3000, "幸运礼包", rechargeListener);
        Order order = OperateCenter.getInstance().order;
        assertEquals(30, order.money());
        assertEquals("幸运礼包", order.commodity());
        assertEquals(1, calls.size());
    }
}
