package cn.m4399.operate.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.BubbleEntity;
import cn.m4399.operate.HtmlEntity;
import cn.m4399.operate.InitCallback;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.User;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.account.bindphone.BindPhoneApi;
import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.Client;
import cn.m4399.operate.account.onekey.api.LoginNonPassword;
import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.Options;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;
import cn.m4399.operate.anti.AddictionDialog;
import cn.m4399.operate.anti.BubbleViewFactory;
import cn.m4399.operate.anti.VisitorAuthDialog;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.coupon.CouponDelayManager;
import cn.m4399.operate.realname.auth.NameAuthFlow;
import cn.m4399.operate.support.network.HttpResponse2;
import m4399server.AccountEndpoints;
import m4399server.GameConfigEndpoint;
import m4399server.PayEndpoints;
import m4399server.SdkServer;

/** The account jobs from the game's start: sign-in, anti-addiction, real name, bind phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String MINOR_ID = "110101201506011232";
    private static final String ADULT_ID = "110101199003074477";

    private SdkServer server;
    private ActivityController<Activity> game;
    private final List<String> events = new ArrayList<>();
    private ApiResult<LoginState> login;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        GameConfigEndpoint.GAMES.put("kom", new JSONObject().put("game_id", "7").put("client_id", "c7")
                .put("notice", new JSONObject().put("id", 3).put("title", "Server upkeep").put("content", "Sunday 2:00-4:00")));
        game = Robolectric.buildActivity(Activity.class).setup();
        OperateCenter center = OperateCenter.getInstance();
        center.setConfig(new OperateConfig.Builder(game.get()).setGameKey("kom").build());
        center.init(game.get(), new InitCallback() {
            @Override
            public void onInitFinished(boolean ok, User user) {
                events.add("init " + ok);
            }

            @Override
            public void onUserAccountLogout(boolean viaUser) {
                events.add("logout");
            }
        });
        await(() -> !events.isEmpty());
        SdkContext.getInstance().clearUser();
        events.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        GameConfigEndpoint.GAMES.remove("kom");
        AccountEndpoints.minorSecondsPerDay = 3600;
        PayEndpoints.WALLETS.clear();
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The last dialog of that type on screen, once there is one. */
    private static Dialog awaitDialog(Class<?> type) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResUtils.id(id)).performClick();
    }

    private static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(ResUtils.id(id))).setText(text);
    }

    private ActivityController<OperateActivity> host;

    /** Opens the web login page from the game, choosing "account" when the quick-login prompt asks. */
    private LoginWebFragment openLoginPage(boolean prompted) {
        login = null;
        AccountFacade.login(game.get(), AccountFacade.TYPE_DEFAULT, result -> login = result);
        if (prompted) {
            click(awaitDialog(cn.m4399.operate.support.app.ConfirmDialog.class), "m4399_id_tv_negative");
        }
        await(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        host = Robolectric.buildActivity(OperateActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup();
        return (LoginWebFragment) host.get().getSupportFragmentManager()
                .findFragmentById(ResUtils.id("m4399_fragment_container"));
    }

    /** Signs in by account on the web login page, as a player does from the game. */
    private void signIn(String username) {
        LoginWebFragment web = openLoginPage(true);
        host.pause();
        game.pause().resume();
        // the page's form hands the account to the callback page
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
                LoginWebFragment.OAUTH_CALLBACK_URL + "?username=" + username);
        await(() -> login != null);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void playTimePausesOnlyWhileAnSdkPageIsInFront() {
        // the play-time checker reports an SDK page as shown when the SDK is not in the background
        assertTrue(SdkContext.getInstance().isBackground());
        openLoginPage(true);
        assertFalse(SdkContext.getInstance().isBackground());
        host.pause().stop();
        assertTrue(SdkContext.getInstance().isBackground());
    }

    @Test
    public void webLoginSignsInTheGivenAccountAndLogoutEndsIt() {
        signIn("alice");
        assertEquals(16, login.code());
        assertTrue(login.isSuccess());
        LoginState user = SdkContext.getInstance().getUser();
        assertEquals("alice", user.username);
        assertEquals(AccountEndpoints.ACCOUNTS.get(user.uid).username, "alice");
        assertEquals(user, AccountFacade.getCurrentUser());
        assertEquals("alice", AccountHistory.getHistoryAccounts());

        OperateCenter.getInstance().logout();
        assertNull(AccountFacade.getCurrentUser());
        assertEquals("[logout]", events.toString());
    }

    @Test
    public void loginPageReportsARefusedAccount() {
        signIn("");
        assertEquals(25, login.code());
        assertEquals("no account given", login.message());
        assertFalse(OperateCenter.getInstance().isLogin());
    }

    @Test
    public void signInFromTheClosingLoginPageGreetsThePlayerOverTheGame() {
        LoginWebFragment web = openLoginPage(true);
        // as on a device, the page closes itself before it hands on the result, then the game resumes
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
                LoginWebFragment.OAUTH_CALLBACK_URL + "?username=gina");
        await(() -> login != null);
        assertTrue(host.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        host.pause();
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        assertEquals("Welcome, gina", ((TextView) ((ViewGroup) banner.getContentView()
                .findViewById(ResUtils.id("m4399_id_fl_content"))).getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(banner.isShowing());
        awaitDialog(VisitorAuthDialog.class);
    }

    @Test
    public void couponDelaysAreFetchedCountedDownAndAnnouncedByABanner() throws Exception {
        signIn("una");
        List<JSONObject> wallet = new ArrayList<>();
        wallet.add(new JSONObject().put("id", "c9").put("quota", 9).put("min_recharge", 30).put("status", 1).put("delay", 3));
        PayEndpoints.WALLETS.put(SdkContext.getInstance().getUser().state, wallet);
        CouponDelayManager delays = SdkContext.getInstance().couponDelayManager();
        List<ApiResult<HttpResponse2>> fetched = new ArrayList<>();
        delays.fetchDelays(fetched::add);
        await(() -> !fetched.isEmpty());
        String key = SdkContext.getInstance().getUser().uid + "-c9";
        assertEquals(3, delays.getDelays().optInt(key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, delays.getDelays().optInt(key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, delays.getDelays().optInt(key));
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) banner.getContentView().findViewById(ResUtils.id("m4399_id_fl_content"))).getChildAt(0);
        assertEquals("有优惠券即将到期，点击查看", ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void switchingAccountLogsOutThePreviousOne() {
        signIn("hank");
        awaitDialog(VisitorAuthDialog.class);
        String previous = SdkContext.getInstance().getUser().state;
        // quick login is off after a web sign-in, so the switch page opens at once
        AccountFacade.register(game.get(), AccountFacade.CODE_BIND_LOGIN, result -> login = result);
        await(() -> shadowOf(game.get()).peekNextStartedActivity() != null);
        host = Robolectric.buildActivity(OperateActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup();
        LoginWebFragment web = (LoginWebFragment) host.get().getSupportFragmentManager()
                .findFragmentById(ResUtils.id("m4399_fragment_container"));
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView,
                LoginWebFragment.OAUTH_CALLBACK_URL + "?username=ivy");
        await(() -> !AccountEndpoints.SESSIONS.containsKey(previous));
        assertEquals("ivy", SdkContext.getInstance().getUser().username);
        assertTrue(AccountEndpoints.SESSIONS.containsKey(SdkContext.getInstance().getUser().state));
    }

    @Test
    public void gameBoxRefreshTokenSignsInFromTheLoginPage() {
        signIn("erin");
        AccountEndpoints.Account erin = AccountEndpoints.ACCOUNTS.get(SdkContext.getInstance().getUser().uid);
        OperateCenter.getInstance().logout();

        // quick login is off after a web sign-in, so the page opens at once
        LoginWebFragment web = openLoginPage(false);
        web.new WechatSupport().doOauthLogin();
        Intent asked = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.m4399.gamecenter.action.OAUTH", asked.getAction());
        shadowOf(host.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("uid", erin.uid).putExtra("refresh_token", erin.refreshToken).putExtra("udid", "box-udid"));
        await(() -> login != null);
        assertEquals(16, login.code());
        assertEquals("erin", SdkContext.getInstance().getUser().username);
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void oneKeyLoginReportsTheOperatorsFailure() {
        List<String> results = new ArrayList<>();
        OnResultListener listener = new OnResultListener() {
            @Override
            public void onResult(int code, String message) {
                onResult((long) code, message);
            }

            @Override
            public void onResult(long code, String message) {
                results.add(code + " " + message);
            }
        };
        LoginNonPassword.init(new Options().appContext(game.get()), new Client().withId("c7"), listener);
        LoginNonPassword.canSupport(listener);
        LoginNonPassword.login(game.get(), (code, message, account) -> results.add(code + " " + account),
                new AccountNegotiation());
        assertEquals("[1 one-key login is not available, 1 one-key login is not available, 1 null]", results.toString());
        assertEquals(PreLoginStatus.Other, LoginNonPassword.getPreLoginStatus().operatorType());
    }

    @Test
    public void heartbeatAsksForRealNameLimitsAMinorShowsTheNoticeAndEndsPlay() {
        signIn("bob");
        // no real name yet: the heartbeat's popup asks for one
        Dialog popup = awaitDialog(VisitorAuthDialog.class);
        type(popup, "m4399_ope_id_edt_name", "Wang Xiao");
        type(popup, "m4399_ope_id_edt_identify", MINOR_ID);
        click(popup, "m4399_ope_id_tv_commit");
        // a minor's card is confirmed first
        Dialog underAge = awaitDialog(cn.m4399.operate.realname.auth.AlCloseDialog.class);
        assertEquals("This ID card belongs to a minor, whose play time is limited.",
                ((TextView) underAge.findViewById(ResUtils.id("m4399_component_tv_message"))).getText().toString());
        click(underAge, "m4399_id_tv_positive");

        // the next heartbeat limits the minor's play and shows it
        Dialog limit = awaitDialog(AddictionDialog.class);
        assertFalse(SdkContext.getInstance().getUser().needIdCard);
        assertEquals("Play time left today",
                ((TextView) limit.findViewById(ResUtils.id("m4399_ope_id_atv_title"))).getText().toString());
        assertEquals("60 minutes",
                ((TextView) limit.findViewById(ResUtils.id("m4399_ope_id_tv_limit_time"))).getText().toString());
        click(limit, "m4399_id_tv_positive");
        assertFalse(limit.isShowing());

        // closing it brings the game's notice
        Dialog notice = awaitDialog(cn.m4399.operate.account.notice.NoticeDialog.class);
        assertEquals("Sunday 2:00-4:00",
                ((TextView) notice.findViewById(ResUtils.id("m4399_ope_id_tv_message"))).getText().toString());

        // the day's time used up: the next session's heartbeat ends play, and its button exits
        AccountEndpoints.minorSecondsPerDay = 0;
        AccountFacade.loginWithAccount(game.get(), SdkContext.getInstance().getUser(), AccountFacade.TYPE_DEFAULT, r -> { });
        Dialog over = awaitDialog(AddictionDialog.class);
        assertEquals("Play time is over",
                ((TextView) over.findViewById(ResUtils.id("m4399_ope_id_atv_title"))).getText().toString());
        click(over, "m4399_id_tv_positive");
        assertFalse(OperateCenter.getInstance().isLogin());
        assertEquals("[logout]", events.toString());
    }

    @Test
    public void nameAuthWithAnAdultsCardVerifiesTheAccount() {
        signIn("carol");
        List<String> auth = new ArrayList<>();
        new NameAuthFlow().startNameAuth(game.get(), new OperateCenter.NameAuthSuccessListener() {
            @Override
            public void onAuthSuccess(int authType) {
                auth.add("ok");
            }

            @Override
            public void onCancel() {
                auth.add("cancel");
            }
        });
        Dialog dialog = awaitDialog(cn.m4399.operate.realname.auth.NameAuthDialog.class);
        type(dialog, "m4399_ope_id_edt_name", "Li Ming");
        type(dialog, "m4399_ope_id_edt_id", ADULT_ID);
        click(dialog, "m4399_id_tv_positive");
        await(() -> !auth.isEmpty());
        assertEquals("[ok]", auth.toString());
        assertFalse(dialog.isShowing());
        assertFalse(SdkContext.getInstance().getUser().needIdCard);
        assertEquals(2, SdkContext.getInstance().getUser().authState);
    }

    /** Opens the bind dialog from the game and has the SMS code sent with the picture's code. */
    private Dialog bindDialogWithSmsSent(List<String> results) {
        AccountEndpoints.SMS.clear();
        AccountFacade.bindPhone(game.get(), (code, msg) -> results.add(code + " " + msg));
        Dialog dialog = awaitDialog(cn.m4399.operate.account.bindphone.BindPhoneDialog.class);
        await(() -> BindPhoneApi.sCaptchaId != null && AccountEndpoints.CAPTCHAS.containsKey(BindPhoneApi.sCaptchaId));
        View picture = dialog.findViewById(ResUtils.id("m4399_ope_id_img_verify_code"));
        await(() -> picture.getVisibility() == View.VISIBLE);

        type(dialog, "m4399_ope_id_edt_phone", "13800138000");
        type(dialog, "m4399_ope_id_edt_verify_code", AccountEndpoints.CAPTCHAS.get(BindPhoneApi.sCaptchaId));
        click(dialog, "m4399_ope_id_bpb_msg_code");
        await(() -> AccountEndpoints.SMS.containsKey("13800138000"));
        return dialog;
    }

    @Test
    public void bindPhoneWithThePictureAndSmsCodes() {
        signIn("dave");
        List<String> results = new ArrayList<>();
        Dialog dialog = bindDialogWithSmsSent(results);
        type(dialog, "m4399_ope_id_edt_sms_code", AccountEndpoints.SMS.get("13800138000"));
        click(dialog, "m4399_id_tv_positive");
        await(() -> !results.isEmpty());
        assertEquals("2 手机已绑定", results.get(0));

        AccountFacade.checkPhoneBindState((state, msg) -> results.add(state + " " + msg));
        await(() -> results.size() == 2);
        assertEquals("1 已绑定手机", results.get(1));
    }

    @Test
    public void bindPhoneTellsAWrongSmsCodeAndASignedOutAccountByTheServersAnswer() {
        signIn("erin");
        List<String> results = new ArrayList<>();
        Dialog dialog = bindDialogWithSmsSent(results);
        type(dialog, "m4399_ope_id_edt_sms_code", AccountEndpoints.SMS.get("13800138000").equals("111111") ? "222222" : "111111");
        click(dialog, "m4399_id_tv_positive");
        await(() -> !results.isEmpty());
        assertEquals("-2 wrong SMS code", results.get(0));
        assertFalse(dialog.isShowing());

        OperateCenter.getInstance().logout();
        AccountFacade.checkPhoneBindState((state, msg) -> results.add(state + " " + msg));
        await(() -> results.size() == 2);
        assertEquals("0 未登录", results.get(1));
        dialog = bindDialogWithSmsSent(results);
        type(dialog, "m4399_ope_id_edt_sms_code", AccountEndpoints.SMS.get("13800138000"));
        click(dialog, "m4399_id_tv_positive");
        await(() -> results.size() == 3);
        assertEquals("0 请先登录", results.get(2));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongPictureCodeSendsNoSms() {
        AccountFacade.bindPhone(game.get(), (code, msg) -> { });
        Dialog dialog = awaitDialog(cn.m4399.operate.account.bindphone.BindPhoneDialog.class);
        View picture = dialog.findViewById(ResUtils.id("m4399_ope_id_img_verify_code"));
        await(() -> picture.getVisibility() == View.VISIBLE);
        type(dialog, "m4399_ope_id_edt_phone", "13800138000");
        type(dialog, "m4399_ope_id_edt_verify_code", "0");
        click(dialog, "m4399_ope_id_bpb_msg_code");
        await(() -> "wrong picture code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.findViewById(ResUtils.id("m4399_ope_id_bpb_msg_code")).isEnabled());
    }

    @Test
    public void pastingAnIdCardIntoAFreshFieldFillsIt() {
        ((ClipboardManager) game.get().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("id", ADULT_ID));
        IdCardSerialEditText id = new IdCardSerialEditText(game.get(), null);
        id.onTextContextMenuItem(android.R.id.paste);
        assertEquals(ADULT_ID, id.getText().toString());
    }

    @Test
    public void antiTipWithoutALinkCanBeClosed() {
        BubbleEntity tip = new BubbleEntity();
        tip.text = "One minute of play left today";
        tip.htmlEntity = new HtmlEntity();
        tip.htmlEntity.text = "";
        tip.htmlEntity.url = "";
        BubbleViewFactory.createBanner(tip, v -> { });
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        banner.getContentView().findViewById(ResUtils.id("m4399_id_tv_close")).performClick();
        assertFalse(banner.isShowing());
    }

    @Test
    public void inputRulesAndServerDown() {
        // a phone number has 11 digits: nothing is sent
        List<ApiResult<Void>> sms = new ArrayList<>();
        BindPhoneApi.sendSmsCode("1380013800", "1234", sms::add);
        assertEquals(BindPhoneApi.RESULT_FORMAT_ERROR, sms.get(0).code());
        assertEquals("手机号为11位数字", sms.get(0).message());
        BindPhoneApi.sendSmsCode("13800138000", " ", sms::add);
        assertEquals("请输入图中的验证码", sms.get(1).message());

        // typing an ID card: digits, then a digit or X as the 18th, nothing after it
        IdCardSerialEditText typed = new IdCardSerialEditText(game.get(), null);
        InputConnection idInput = typed.onCreateInputConnection(new EditorInfo());
        assertFalse(idInput.commitText("X", 1));
        assertTrue(idInput.commitText("11010119900307447", 1));
        assertTrue(idInput.commitText("X", 1));
        assertFalse(idInput.commitText("1", 1));
        assertEquals("11010119900307447X", typed.getText().toString());
        // a name counts Chinese characters twice, up to 40
        IdCardNameEditText name = new IdCardNameEditText(game.get(), null);
        InputConnection nameInput = name.onCreateInputConnection(new EditorInfo());
        assertTrue(nameInput.commitText("\u738b\u5c0f".repeat(10), 1));
        assertFalse(nameInput.commitText("a", 1));

        IdCardSerialEditText id = new IdCardSerialEditText(game.get(), null);
        id.setText(ADULT_ID);
        assertTrue(id.isValidIdCard());
        assertTrue(id.isAdult());
        // a wrong check character
        id.setText(ADULT_ID.substring(0, 17) + "8");
        assertFalse(id.isValidIdCard());
        // born 2015: a minor, whose card is still valid
        id.setText(MINOR_ID);
        assertTrue(id.isValidIdCard());
        assertFalse(id.isAdult());

        // server down: the login fails with the generic failure code
        server.stop();
        AccountFacade.login(game.get(), AccountFacade.TYPE_DEFAULT, result -> login = result);
        await(() -> login != null);
        assertEquals(25, login.code());
        assertFalse(login.isSuccess());
    }
}
