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
import org.robolectric.shadows.ShadowDialog;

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
    public void gameStartInitsTheSdkWithTheConfiguredKeyWhichTheServerRefuses() throws Exception {
        AtomicReference<String> device = new AtomicReference<>();
        SdkServer.Handler gameConf = SdkServer.ENDPOINTS.get(GameConfigEndpoint.PATH);
        SdkServer.ENDPOINTS.put(GameConfigEndpoint.PATH, r -> {
            device.set(r.param("device"));
            return gameConf.handle(r);
        });
        try {
            // GameApplication.onCreate ran Recharge.get().init; GameActivity.onCreate then does this
            RechargeImpl recharge = (RechargeImpl) Recharge.get();
            recharge.onCreate(activity, AppConfig.getConfig());
            await(() -> recharge.sdkInited);
        } finally {
            SdkServer.ENDPOINTS.put(GameConfigEndpoint.PATH, gameConf);
        }
        assertTrue(((RechargeImpl) Recharge.get()).sdkInited);
        assertEquals("RECHARGE_KEY_PLACEHOLDER", new JSONObject(device.get()).getString("GAME_KEY"));

        // the placeholder key is no registered game, so no purchase can start
        Recharge.get().recharge(activity, 600, "5000金币", rechargeListener);
        assertEquals("[" + OperateCenter.RECHARGE_NOT_INITED + " sdk not inited]", calls.toString());
    }

    @Test
    public void purchaseBecomesAnOrderOfItsYuanAndName() {
        Recharge.get().recharge(activity, 3000, "幸运礼包", rechargeListener);
        Order order = OperateCenter.getInstance().order;
        assertEquals(30, order.money());
        assertEquals("幸运礼包", order.commodity());
        assertEquals(1, calls.size());
    }

    @Test
    public void initWithServerDownReportsFailure() {
        server.stop();
        AtomicReference<Boolean> success = new AtomicReference<>();
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
        center.init(activity, new InitCallback() {
            @Override
            public void onInitFinished(boolean ok, User user) {
                success.set(ok);
            }
        });
        await(() -> ShadowDialog.getLatestDialog() != null);
        // a network failure offers a retry; cancelling it ends the init
        ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_id_tv_negative")).performClick();
        await(() -> success.get() != null);
        assertFalse(success.get());
    }

    @Test
    public void logoutEndsTheSessionAndTellsTheGame() {
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateConfig.Builder(activity).setGameKey("k").build());
        center.init(activity, new InitCallback() {
            @Override
            public void onInitFinished(boolean ok, User user) {
            }

            @Override
            public void onUserAccountLogout(boolean viaUser) {
                calls.add("logout " + viaUser);
            }
        });
        LoginState state = new LoginState();
        state.uid = "1001";
        state.state = "s1";
        SdkContext.getInstance().setUser(state);
        assertTrue(center.isLogin());

        center.logout();
        assertFalse(center.isLogin());
        assertFalse(SdkContext.getInstance().getUser().hasState());
        assertEquals("[logout false]", calls.toString());
    }
}
