package com.df.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import df.pay.R;
import game.core.AppConfig;
import lib.pay.core.OrderApi;
import lib.pay.core.PayPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shop.OrderServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private OrderServer server;

    @Before
    public void setUp() throws Exception {
        server = new OrderServer();
        OrderApi.sServer = server.url();
        new Recharge().init(RuntimeEnvironment.getApplication(), AppConfig.getConfig());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<RechargeActivity> open(boolean alipay, boolean wx) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                .putExtra("orderDesc", "幸运礼包").putExtra("orderAmount", "3000")
                .putExtra("orderTime", "20261216010000").putExtra("flavor", "m4399")
                .putExtra("app", "kom").putExtra("appName", "kom")
                .putExtra("enableAlipay", alipay).putExtra("enableWx", wx);
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertResult(RechargeActivity activity, String errCode) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(888, shadow.getResultCode());
        assertFalse(shadow.getResultIntent().getBooleanExtra("isSuccess", true));
        assertEquals(errCode, shadow.getResultIntent().getStringExtra("errCode"));
    }

    @Test
    public void bothChannelsLetTheUserPickThenPostTheOrderAndAlipayEndsUnpaid() throws Exception {
        RechargeActivity activity = open(true, true).get();
        View choices = activity.findViewById(R.id.layout_full_pay);
        RadioButton wx = activity.findViewById(R.id.btn_wx);
        RadioButton alipay = activity.findViewById(R.id.btn_alipay);
        assertEquals(View.VISIBLE, choices.getVisibility());
        assertTrue(wx.isChecked());
        assertTrue(server.orders.isEmpty());

        activity.findViewById(R.id.layout_alipay).performClick();
        assertTrue(alipay.isChecked());
        assertFalse(wx.isChecked());
        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals(View.GONE, choices.getVisibility());

        waitFor(() -> !server.orders.isEmpty());
        Map<String, String> order = server.orders.values().iterator().next();
        assertEquals("alipay", order.get("payChannel"));
        assertEquals("3000", order.get("orderAmount"));
        assertEquals("幸运礼包", order.get("orderDesc"));

        // Alipay takes the signed order and answers unpaid
        waitFor(activity::isFinishing);
        assertResult(activity, "unpaid");
        assertEquals("order " + PayPrefs.get("pay_sp_order_id", "") + " not paid",
                shadowOf(activity).getResultIntent().getStringExtra("errMsg"));
    }

    @Test
    public void oneChannelStartsAtOnceAndUnpaidOrderFails() throws Exception {
        // a WeChat app on the device, with its pay entry
        PackageInfo wxApp = new PackageInfo();
        wxApp.packageName = "com.tencent.mm";
        wxApp.applicationInfo = new ApplicationInfo();
        wxApp.applicationInfo.packageName = "com.tencent.mm";
        wxApp.applicationInfo.metaData = new Bundle();
        wxApp.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wxApp);

        ActivityController<RechargeActivity> controller = open(false, true);
        RechargeActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_full_pay).getVisibility());

        waitFor(() -> PayPrefs.contains("pay_sp_order_id"));
        String orderId = (String) PayPrefs.get("pay_sp_order_id", "");
        assertEquals("wx", server.orders.get(orderId).get("payChannel"));
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent()
                .getPackageName());

        // back from WeChat
        controller.pause().resume();
        waitFor(activity::isFinishing);
        assertResult(activity, "unpaid");
    }

    @Test
    public void networkFailureReturnsMinus404() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        OrderApi.sServer = "http://127.0.0.1:" + port;
        RechargeActivity activity = open(true, false).get();
        waitFor(activity::isFinishing);
        assertResult(activity, "-404");
    }
}
