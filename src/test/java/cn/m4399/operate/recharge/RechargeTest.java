package cn.m4399.operate.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.telephony.SmsManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.LoginWebFragment;
import cn.m4399.operate.anti.VisitorAuthDialog;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.coupon.NewCouponFetcher;
import cn.m4399.operate.coupon.pay.PaySuccessFragment;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.ChannelInfo;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.RechargeActivity;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;
import cn.m4399.operate.support.app.ConfirmDialog;
import game.core.AppConfig;
import lib.pay.core.RechargeImpl;
import m4399server.GameConfigEndpoint;
import m4399server.PayEndpoints;
import m4399server.SdkServer;

/** A purchase of the game through the SDK's cashier to the billing stand-in, which never pays. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private SdkServer server;
    private ActivityController<Activity> gameStart;
    private Activity game;
    private ActivityController<RechargeActivity> cashier;
    private final List<String> results = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private SdkServer.Handler pay;

    private final OnRechargeListener listener = new OnRechargeListener() {
        @Override
        public void onSuccess() {
            results.add("granted");
        }

        @Override
        public void onFail(String code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        pay = SdkServer.ENDPOINTS.get(PayEndpoints.PATH);
        SdkServer.ENDPOINTS.put(PayEndpoints.PATH, r -> {
            requests.add((r.param("ac") + " " + r.param("pay_type") + " " + r.param("kastr")).trim());
            return pay.handle(r);
        });
        GameConfigEndpoint.GAMES.put("RECHARGE_KEY_PLACEHOLDER", new JSONObject().put("game_id", 7).put("game_union", 70));
        gameStart = Robolectric.buildActivity(Activity.class).setup();
        game = gameStart.get();
        RechargeImpl recharge = (RechargeImpl) Recharge.get();
        recharge.sdkInited = false;
        recharge.onCreate(game, AppConfig.getConfig());
        await(() -> recharge.sdkInited);
        LoginState user = new LoginState();
        user.uid = "1001";
        user.state = "state-1001";
        user.token = "token-1001";
        user.username = "player1001";
        SdkContext.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        SdkServer.ENDPOINTS.put(PayEndpoints.PATH, pay);
        PayEndpoints.WALLETS.clear();
        PayEndpoints.OFFERS.clear();
        PayEndpoints.BALANCES.clear();
        server.stop();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The game buys; the SDK loads channels and coupons and opens its cashier. */
    private RechargeActivity buy(int fen, String name) {
        Recharge.get().recharge(game, fen, name, listener);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        cashier = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        return cashier.get();
    }

    private static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(ResUtils.id(id));
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().length() > 0) {
                out.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                out.addAll(texts((ViewGroup) child));
            }
        }
        return out;
    }

    private Fragment page(RechargeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ResUtils.id("frag_content"));
    }

    /** Closes the result page's cashier; the game hears the result. */
    private void closeResult(RechargeActivity activity) {
        ViewGroup nav = view(activity, "nav");
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
        cashier.pause().stop().destroy();
    }

    /** The player leaves the service's pay page by its link back. */
    private String leavePayPage(RechargeActivity activity) throws Exception {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayWebDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PayWebDialog");
        WebView web = dialog.getDialog().findViewById(ResUtils.id("pay_webview"));
        String page = shadowOf(web).getLastLoadedUrl();
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(get(page));
        assertTrue(back.find());
        shadowOf(web).getWebViewClient().onPageStarted(web, back.group(1), null);
        await(() -> page(activity) instanceof PayResultFragment);
        return page;
    }

    /** Picks a channel on the select screen that the cashier's "other" opens. */
    private void pickOther(RechargeActivity activity, String name) {
        ViewGroup channels = view(activity, "m4399_ope_id_fl_channel");
        channels.getChildAt(channels.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<CommonActivity> select = Robolectric.buildActivity(CommonActivity.class, request.intent).setup();
        ListView list = select.get().findViewById(ResUtils.id("channel_lv"));
        await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ChannelInfo) list.getAdapter().getItem(i)).name.equals(name)) {
                list.performItemClick(null, i, 0);
            }
        }
        assertTrue(select.get().isFinishing());
        select.pause().stop().destroy();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void webPayOrdersAtTheServiceAndTheUnpaidResultReachesTheGame() throws Exception {
        RechargeActivity activity = buy(3000, "5000金币");
        assertEquals("player1001", ((TextView) view(activity, "rec_account")).getText().toString());
        assertEquals("30", ((TextView) view(activity, "sum")).getText().toString());
        // the service's rate of 10 yuanbao a yuan
        assertEquals("300元宝", ((TextView) view(activity, "product_name")).getText().toString());
        ViewGroup channels = view(activity, "m4399_ope_id_fl_channel");
        assertEquals("[微信支付, 支付宝, 其他]", texts(channels).toString());
        assertTrue(channels.getChildAt(0).isSelected());
        // WeChat is not installed here, so its payment stops at a hint
        view(activity, "goto_pay").performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("[channels]", requests.toString());

        channels.getChildAt(1).performClick();
        assertTrue(channels.getChildAt(1).isSelected());
        view(activity, "goto_pay").performClick();
        String page = leavePayPage(activity);
        assertEquals("[channels, order 77, display]", requests.toString());
        assertEquals("支付未成功", ((TextView) view(activity, "pay_result_short")).getText().toString());
        String orderId = ((TextView) view(activity, "pay_eorder")).getText().toString();
        assertTrue(page.contains("order=" + orderId + "&"));
        closeResult(activity);
        assertEquals("[0 订单未支付]", results.toString());
    }

    /** With no account, the purchase signs in by account on the SDK's login page; the cashier follows. */
    private RechargeActivity buySignedOut(int fen, String name, String username) {
        SdkContext.getInstance().clearUser();
        Recharge.get().recharge(game, fen, name, listener);
        // the quick-login prompt, then the login page by account
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_id_tv_negative")).performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        ActivityController<OperateActivity> host =
                Robolectric.buildActivity(OperateActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        LoginWebFragment web = (LoginWebFragment) host.get().getSupportFragmentManager()
                .findFragmentById(ResUtils.id("m4399_fragment_container"));
        host.pause();
        gameStart.pause().resume();
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
                LoginWebFragment.OAUTH_CALLBACK_URL + "?username=" + username);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        cashier = Robolectric.buildActivity(RechargeActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        return cashier.get();
    }

    @Test
    public void purchaseWithNoAccountSignsInThenOpensTheCashier() {
        RechargeActivity activity = buySignedOut(600, "100金币", "frank");
        assertEquals("frank", ((TextView) view(activity, "rec_account")).getText().toString());
        assertTrue(results.isEmpty());
        // the new account's heartbeat asks for a real name
        await(() -> ShadowDialog.getLatestDialog() instanceof VisitorAuthDialog);
    }

    @Test
    public void cardPayChecksNumberAndPasswordThenOrdersWithThemAndStaysUnpaid() throws Exception {
        RechargeActivity activity = buy(1000, "礼包");
        pickOther(activity, "骏网一卡通");
        assertEquals("下一步", ((TextView) view(activity, "goto_pay")).getText().toString());
        view(activity, "goto_pay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText serial = view(activity, "serial");
        View pay = view(activity, "goto_pay");
        ((EditText) view(activity, "passwd")).setText("654321");
        assertFalse(pay.isEnabled());
        // tapped anyway, the input check stops an empty card number
        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入卡号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals("[channels, balance]", requests.toString());
        serial.setText("1234567890");
        assertTrue(pay.isEnabled());
        pay.performClick();
        leavePayPage(activity);
        assertEquals("[channels, balance, order 23 1234567890, display]", requests.toString());
        closeResult(activity);
        assertEquals("[0 订单未支付]", results.toString());
    }

    @Test
    public void smsCaptchaIsCheckedByTheServiceAndTheBillStaysUnpaid() {
        RechargeActivity activity = buy(600, "100金币");
        pickOther(activity, "联通话费");
        view(activity, "goto_pay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText tel = view(activity, "edt_tel");
        View getCaptcha = view(activity, "btn_get_captcha");
        tel.setText("1380000000");
        assertFalse(getCaptcha.isEnabled());
        tel.getText().append("0");
        assertTrue(getCaptcha.isEnabled());
        // a twelfth digit is taken back
        tel.setSelection(11);
        tel.getText().insert(11, "1");
        assertEquals("13800000000", tel.getText().toString());
        assertTrue(getCaptcha.isEnabled());
        getCaptcha.performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        EditText captcha = view(activity, "edt_captcha");
        captcha.setText("0000");
        view(activity, "goto_pay").performClick();
        await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", captcha.getText().toString());

        String orderId = RechargeManager.getInstance().getOrder().getOrderId();
        captcha.setText(PayEndpoints.CAPTCHAS.get(orderId));
        view(activity, "goto_pay").performClick();
        await(() -> page(activity) instanceof PayResultFragment);
        assertEquals("[channels, balance, order 80, wocode, wocode]", requests.toString());
        closeResult(activity);
        assertEquals("[6002 order " + orderId + " is not paid]", results.toString());
    }

    @Test
    public void youbiExchangeNeedsTheBalanceAndIsPaidFromIt() {
        PayEndpoints.BALANCES.put("1001", "5.00");
        RechargeActivity activity = buy(600, "100金币");
        pickOther(activity, "游币兑换");
        view(activity, "goto_pay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("游币余额不足", ShadowToast.getTextOfLatestToast());

        PayEndpoints.BALANCES.put("1001", "50.00");
        pickOther(activity, "游币兑换");
        view(activity, "goto_pay").performClick();
        await(() -> page(activity) instanceof PayResultFragment);
        assertEquals("[channels, balance, balance, exchange 0]", requests.toString());
        closeResult(activity);
        assertEquals("[granted]", results.toString());
        assertEquals("44.00", PayEndpoints.BALANCES.get("1001"));
    }

    @Test
    public void appPayWithUnknownOutcomeIsInquiredAndShownPending() throws Exception {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        RechargeActivity activity = buy(600, "100金币");
        view(activity, "goto_pay").performClick();
        leavePayPage(activity);
        // the result page asks the service again about the order
        await(() -> requests.size() == 4);
        assertEquals("[channels, order 54, display, display]", requests.toString());
        assertEquals("订单处理中", ((TextView) view(activity, "pay_result_short")).getText().toString());
        closeResult(activity);
        assertEquals("[6001 支付结果未知，请稍后查询]", results.toString());
    }

    @Test
    public void orderHistoryListsTheAccountsOrders() throws Exception {
        RechargeActivity activity = buy(3000, "5000金币");
        ((ViewGroup) view(activity, "m4399_ope_id_fl_channel")).getChildAt(1).performClick();
        view(activity, "goto_pay").performClick();
        leavePayPage(activity);
        String orderId = ((TextView) view(activity, "pay_eorder")).getText().toString();
        view(activity, "go_help").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView orders = (TextView) ((ViewGroup) view(activity, "nav")).getChildAt(2);
        assertTrue(orders.isShown());
        assertEquals("我的订单", orders.getText().toString());
        orders.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = view(activity, "lv_order_list");
        await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts((ViewGroup) row).toString(), texts((ViewGroup) row).get(0).endsWith(orderId));
        assertEquals("金额30元 应付30元  未支付", texts((ViewGroup) row).get(2));
    }

    @Test
    public void smsPayOfASmallerAmountSendsTheOrderTextAndEndsUnconfirmed() throws Exception {
        RechargeActivity activity = buy(6000, "1000金币");
        // 60 yuan is more than the carrier takes: the SMS page offers the amounts it does
        pickOther(activity, "移动话费");
        view(activity, "goto_pay").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView amounts = view(activity, "rmd_gridview");
        assertEquals(5, amounts.getAdapter().getCount());
        amounts.getAdapter().getView(4, null, amounts).findViewById(ResUtils.id("rmd_item")).performClick();
        view(activity, "goto_pay").performClick();
        await(() -> requests.contains("order 68"));
        await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        String orderId = RechargeManager.getInstance().getOrder().getOrderId();
        assertEquals("PAY " + orderId, sms.getText());
        assertEquals("106900068", sms.getDestinationAddress());

        sms.getSentIntent().send(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        // the page then asks the service about the order until its time is up
        for (int i = 0; i < 17 && !(page(activity) instanceof PayResultFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(requests.contains("display"));
        assertEquals(PayResultFragment.class, page(activity).getClass());
        closeResult(activity);
        assertEquals("[9002 已离开支付]", results.toString());
    }

    @Test
    public void couponTakesItsQuotaOffTheAmountAndOnlyAUsableOneCanBeChosen() throws Exception {
        List<JSONObject> wallet = new ArrayList<>();
        // the coupon not usable for 30 yuan comes first: the one shown is the one charged
        wallet.add(new JSONObject().put("id", "c20").put("name", "二十元券").put("quota", 20).put("min_recharge", 50).put("status", 1));
        wallet.add(new JSONObject().put("id", "c5").put("name", "五元券").put("quota", 5).put("min_recharge", 10).put("status", 1));
        PayEndpoints.WALLETS.put("state-1001", wallet);
        RechargeActivity activity = buy(3000, "5000金币");
        assertEquals("25", ((TextView) view(activity, "sum")).getText().toString());
        assertEquals("原价30元", ((TextView) view(activity, "origin_money")).getText().toString());
        assertEquals("已优惠5元", ((TextView) view(activity, "tv_coupon_url")).getText().toString());

        view(activity, "ll_coupon_container").performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        ListView list = coupons.findViewById(ResUtils.id("m4399_ope_id_lv"));
        View c20 = list.getAdapter().getView(0, null, list);
        assertEquals("充值满50元可用", ((TextView) c20.findViewById(ResUtils.id("m4399_ope_id_tv_un_use"))).getText().toString());
        list.performItemClick(c20, 0, 0);
        assertTrue(coupons.isShowing());
        coupons.findViewById(ResUtils.id("m4399_ope_id_ll_use")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", ((TextView) view(activity, "sum")).getText().toString());

        view(activity, "ll_coupon_container").performClick();
        list = ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_ope_id_lv"));
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("25", ((TextView) view(activity, "sum")).getText().toString());

        ((ViewGroup) view(activity, "m4399_ope_id_fl_channel")).getChildAt(1).performClick();
        view(activity, "goto_pay").performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("PayWebDialog") != null);
        JSONArray orders = new JSONObject(get(server.url() + "/sdk_pay_notify.php?ac=history&uid=1001")).getJSONArray("records");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("c5", order.getString("coupon_id"));
        assertEquals(30, order.getInt("money"));
        assertEquals(25, order.getInt("payable"));
    }

    @Test
    public void theBestUsableCouponIsOfferedAndAnotherPickedOneIsKept() throws Exception {
        List<JSONObject> wallet = new ArrayList<>();
        wallet.add(new JSONObject().put("id", "c5").put("name", "五元券").put("quota", 5).put("min_recharge", 10).put("status", 1));
        wallet.add(new JSONObject().put("id", "c10").put("name", "十元券").put("quota", 10).put("min_recharge", 10).put("status", 1));
        wallet.add(new JSONObject().put("id", "c3").put("name", "三元券").put("quota", 3).put("min_recharge", 10).put("status", 1));
        PayEndpoints.WALLETS.put("state-1001", wallet);
        RechargeActivity activity = buy(3000, "5000金币");
        assertEquals("20", ((TextView) view(activity, "sum")).getText().toString());

        view(activity, "ll_coupon_container").performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(ResUtils.id("m4399_ope_id_lv"));
        list.performItemClick(null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("27", ((TextView) view(activity, "sum")).getText().toString());
    }

    @Test
    public void aNewlyGrantedCouponIsShownOnce() throws Exception {
        List<JSONObject> wallet = new ArrayList<>();
        wallet.add(new JSONObject().put("id", "c8").put("quota", 8).put("min_recharge", "30").put("expire_time", "2027-01-31").put("status", 1).put("new", true));
        PayEndpoints.WALLETS.put("state-1001", wallet);
        NewCouponFetcher.fetch();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("8", ((TextView) dialog.findViewById(ResUtils.id("m4399_ope_id_tv_money"))).getText().toString());
        assertEquals("充值满30元可用", ((TextView) dialog.findViewById(ResUtils.id("m4399_ope_id_tv_message"))).getText().toString());
        dialog.findViewById(ResUtils.id("m4399_ope_id_base_dialog_iv_close")).performClick();
        assertFalse(dialog.isShowing());
        List<String> answers = new ArrayList<>();
        SdkServer.Handler getNew = SdkServer.ENDPOINTS.get("/openapiv2/gbcoupon-getNew.html");
        SdkServer.ENDPOINTS.put("/openapiv2/gbcoupon-getNew.html", r -> {
            SdkServer.Reply reply = getNew.handle(r);
            answers.add(new String(reply.body, "UTF-8"));
            return reply;
        });
        try {
            NewCouponFetcher.fetch();
            await(() -> !answers.isEmpty());
        } finally {
            SdkServer.ENDPOINTS.put("/openapiv2/gbcoupon-getNew.html", getNew);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(0).contains("404"));
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** The coupon page that follows a payment, opened in the cashier with the payment's mark. */
    private void openPaySuccess(RechargeActivity activity, String mark) {
        PaySuccessFragment page = new PaySuccessFragment();
        Bundle args = new Bundle();
        args.putString(PaySuccessFragment.MARK_ARG_KEY, mark);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(ResUtils.id("frag_content"), page).commitNow();
    }

    @Test
    public void aPaidOrdersCouponIsOfferedAfterThePaymentAndGrantedOnce() throws Exception {
        RechargeActivity activity = buySignedOut(3000, "5000金币", "olga");
        ((ViewGroup) view(activity, "m4399_ope_id_fl_channel")).getChildAt(1).performClick();
        view(activity, "goto_pay").performClick();
        leavePayPage(activity);
        String mark = RechargeConfig.getInstance().payMark();
        PayEndpoints.OFFERS.put(mark, new JSONObject().put("id", "c6").put("type", 1).put("quota", "6")
                .put("min_recharge", "30").put("name", "六元券").put("expire_time", "2027-02-28").put("tips", "感谢充值"));
        PayEndpoints.PAID.add(((TextView) view(activity, "pay_eorder")).getText().toString());
        openPaySuccess(activity, mark);
        Button get = view(activity, "m4399_ope_id_btn_get_coupon");
        await(get::isShown);
        String shown = texts(view(activity, "frag_content")).toString();
        assertTrue(shown, shown.contains("感谢充值, 6, 满30元可用, 有效期至 2027-02-28, 领取]"));
        get.performClick();
        await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", get.getText().toString());
        assertFalse(get.isEnabled());
        String state = SdkContext.getInstance().getUser().state;
        assertEquals("c6", PayEndpoints.WALLETS.get(state).get(0).getString("id"));

        openPaySuccess(activity, mark);
        Button again = view(activity, "m4399_ope_id_btn_get_coupon");
        await(again::isShown);
        again.performClick();
        await(() -> "coupon c6 already granted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isEnabled());
        assertEquals(1, PayEndpoints.WALLETS.get(state).size());
    }

    @Test
    public void cashierClosedWithoutPayingTellsTheGameItWasLeft() {
        RechargeActivity activity = buy(600, "100金币");
        ViewGroup nav = view(activity, "nav");
        nav.getChildAt(0).performClick();
        cashier.pause().stop().destroy();
        assertEquals("[9002 已离开支付]", results.toString());
        assertEquals("[channels]", requests.toString());
    }

    @Test
    public void serverDownEndsThePurchaseWithoutACashier() {
        server.stop();
        Recharge.get().recharge(game, 600, "100金币", listener);
        await(() -> !results.isEmpty());
        assertEquals("[3002 网络不可用，请检查网络]", results.toString());
        assertFalse(shadowOf(game).peekNextStartedActivity() != null);
    }
}
