/*
 * Runs the sign-in, sign-in-with-known-user and switch-account flows, and delivers at most one
 * result to the caller's callback per flow. Each entry point stores the activity (weakly), the
 * request code and the callback in fields of the shared singleton, and later asynchronous steps
 * read those fields. Answers from OauthUrlRequest go either to an H5 login page, to a
 * ConfirmDialog2 choice between phone and web login URLs, or to handleOauthModel. handleOauthModel
 * may sync through OauthVerifier and activate through Activation before onLoginSuccess runs. Every
 * outcome ends in dispatchLoginCallback, which maps the status code and clears the callback.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.notice.NoticeManager;
import cn.m4399.operate.component.BannerComponent;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.ProgressDialog;

import java.lang.ref.WeakReference;

public class LoginController {
    /**
     * Prefs key; when it is absent, isQuickLoginAllowed reads true, so quick login counts as
     * allowed until disableQuickLogin writes false.
     */
    public static final String KEY_USE_QUICK_LOGIN = "key_use_quick_login";
    /**
     * Single shared instance; because each flow keeps its state in instance fields, starting a new
     * flow replaces the activity, request code and callback of any flow still pending.
     */
    public static final LoginController INSTANCE = new LoginController();
    /**
     * Request code of the current flow; onLoginSuccess checks it against 20–23 to decide whether
     * the previous user is logged out first.
     */
    public int loginType;
    /**
     * Caller's callback for the current flow; dispatchLoginCallback nulls it after the first
     * delivery, so later results are only logged.
     */
    public ResultCallback<LoginState> loginCallback;
    /**
     * Weak so the singleton does not keep the activity alive; handleOauthResponse and showGreeting
     * read it after asynchronous steps and must cope with it being cleared.
     */
    public WeakReference<Activity> activityRef;

    public static LoginController getInstance() {
        return INSTANCE;
    }

    public boolean isQuickLoginAllowed() {
        return Prefs.getBoolean(KEY_USE_QUICK_LOGIN, true);
    }

    /**
     * Persisted, and nothing in this class writes true back, so later flows skip the quick-login
     * dialog branches.
     */
    public void disableQuickLogin() {
        Prefs.putBoolean(KEY_USE_QUICK_LOGIN, false);
    }

    /**
     * 启动新的登录流程。
     *
     * @param activity 用于启动登录界面和登录流程的 activity
     * @param requestCode 登录请求码
     * @param callback 请求结果回调接口，登录成功或失败时触发
     */
    public void startLoginFlow(Activity activity, int requestCode, ResultCallback<LoginState> callback) {
        // Stored before the request starts because OauthResultCallback and the later handlers
        // reach the activity, request code and callback only through these fields.
        activityRef = new WeakReference<>(activity);
        loginType = requestCode;
        loginCallback = callback;

        // OauthResultCallback dismisses this dialog, but only while the activity is still alive.
        ProgressDialog dialog = new ProgressDialog(activity, ResUtils.stringId("m4399_ope_loading"));
        dialog.show();
        OauthUrlRequest request = new OauthUrlRequest();
        // true adds the current user's state to the request; the same request object is kept in
        // the callback and reused for URL validation.
        request.requestLoginPage(true, new OauthResultCallback(this, activity, dialog, request));
    }

    /**
     * 启动登录流程，但使用指定账号。
     *
     * @param activity 用于启动登录界面和登录流程的 activity
     * @param user 使用此账号登录
     * @param requestCode 登录请求码
     * @param callback 请求结果回调接口，登录成功或失败时触发
     */
    public void startLoginWithUser(
            Activity activity,
            LoginState user,
            int requestCode,
            ResultCallback<LoginState> callback
    ) {
        // Only the activity is stored before the state check, so the early failure below goes
        // straight to the given callback without dispatchLoginCallback's code mapping.
        activityRef = new WeakReference<>(activity);

        // 没有 state 肯定是未登录，直接返回失败
        if (!user.hasState()) {
            callback.onResult(new ApiResult<>(ApiResult.FAILURE, user));
            return;
        }

        loginType = requestCode;
        loginCallback = callback;
        // The answer goes through handleOauthResponse, which continues with sync and activation
        // only while activityRef still holds the activity.
        new OauthUrlRequest().requestOauth(user, new ResultCallback<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                handleOauthResponse(result);
            }
        });
    }

    public void startSwitchAccount(Activity activity, int requestCode, ResultCallback<LoginState> callback) {
        activityRef = new WeakReference<>(activity);
        loginType = requestCode;
        loginCallback = callback;
        // Three-way choice: with quick login enabled the OAuth page opens with the switch-user
        // action; if it is only allowed, ConfirmDialog2.prepare decides whether a choice dialog is
        // shown; otherwise the web login URL is fetched directly.
        if (isQuickLoginEnabled()) {
            openOauthPage(activity, "com.m4399.gamecenter.action.SWITCH_USER");
        } else if (isQuickLoginAllowed()) {
            ConfirmDialog2 confirmDialog = new ConfirmDialog2();
            confirmDialog.prepare(new SwitchAccountCallback(this, confirmDialog, activity));
        } else {
            openSwitchAccount(true, activity);
        }
    }

    public void handleOauthResponse(ApiResult<OauthModel> result) {
        OauthModel oauthModel = result.data();
        // Sync continues only when the model has a user with a state and the activity can still be
        // reached; any other case is reported as is.
        boolean isShouldSync = oauthModel != null && oauthModel.user.hasState();
        if (isShouldSync && activityRef != null && activityRef.get() != null) {
            handleOauthModel(activityRef.get(), oauthModel);
        } else {
            // The result's code and success flag are kept. For example, code 20 from
            // OauthResultCallback with a released activity reaches the caller as 20. A missing
            // model is replaced by an empty LoginState.
            dispatchLoginCallback(new ApiResult<>(result, oauthModel == null ? new LoginState(): oauthModel.user));

            if (oauthModel != null) {
                // The user is stored after the callback has run, even when its state is empty.
                SdkContext.getInstance().setUser(oauthModel.user);
            }
        }
    }

    private void handleOauthModel(final Activity activity, OauthModel oauthModel) {
        // needsSync is true for codes 102 and 10219.
        if (oauthModel.needsSync()) {
            // 需要同步时先交给 OauthVerifier 处理，否则直接处理绑定的帐号
            new OauthVerifier().verify(activity, oauthModel, new ResultCallback<LoginState>() {
                @Override
                public void onResult(ApiResult<LoginState> result) {
                    handleLoginResult(activity, result);
                }
            });
        } else {
            // A model that needs no sync is wrapped as SUCCESS with its own user.
            handleLoginResult(activity, new ApiResult<>(ApiResult.SUCCESS, oauthModel.user));
        }
    }

    // 1. 此接口回调登录结果至页游；
    // 2. 如果账号未激活，会先走激活流程，之后再回调登录结果。
    private void handleLoginResult(Activity activity, ApiResult<LoginState> result) {
        if (!result.isSuccess()) {
            dispatchLoginCallback(result);
        } else {
            LoginState loginState = result.data();
            // The previous user is captured before it is overwritten, so onLoginSuccess can log
            // that account out.
            final LoginState previous = SdkContext.getInstance().getUser();
            SdkContext.getInstance().setUser(loginState);
            // The history written here is sent as "usernames" by OauthUrlRequest.requestLoginPage.
            AccountHistory.addHistoryAccount(loginState.username);

            // The new user is already set in SdkContext at this point; an inactive account goes
            // through Activation, and a failed activation is dispatched as a failure.
            if (loginState.activated) {
                onLoginSuccess(result, previous);
            } else {
                new Activation().activate(activity, loginState, new ResultCallback<LoginState>() {
                    @Override
                    public void onResult(ApiResult<LoginState> result) {
                        if (!result.isSuccess()) {
                            dispatchLoginCallback(result);
                            return;
                        }
                        onLoginSuccess(result, previous);
                    }
                });
            }
        }
    }

    private void onLoginSuccess(ApiResult<LoginState> result, LoginState previous) {
        // For request codes 20 to 23 the previous user is logged out before the result is
        // dispatched. Its state is reported to the server if present, and the cache is cleared.
        if (loginType == 20
                || loginType == 23
                || loginType == 22
                || loginType == 21
                || loginType == 23) {
            // 这些登录类型下先注销当前用户
            LogoutHelper.logout(previous);
        }

        // Dispatch comes before the greeting, so the caller gets the result even if showing the
        // banner fails.
        dispatchLoginCallback(result);

        // 展示 banner 问候语。
        showGreeting(result.data());

        // 设置公告状态为启用
        NoticeManager.getInstance().setNoticeEnabled(true);
    }

    private boolean isQuickLoginEnabled() {
        // Both the installed app and the config flag must be true; either one alone falls back to
        // the dialog or web branches.
        return AppUtils.isGameBoxInstalled() && SdkContext.getInstance().getConfig().quickLoginEnabled;
    }

    private void showGreeting(LoginState loginState) {
        final TextView greeting = (TextView) ApplicationHolder.inflate(ResUtils.layoutId("m4399_ope_banner_login_greeting"));
        greeting.setText(loginState.greeting);
        // The listener removes itself, so it runs once; when the text wraps past one line it
        // switches to left gravity, and returning false cancels this draw so the next one uses the
        // new gravity.
        greeting.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                greeting.getViewTreeObserver().removeOnPreDrawListener(this);
                if (greeting.getLineCount() > 1) {
                    greeting.setGravity(Gravity.LEFT);
                }
                return false;
            }
        });
        // The width comes from the activity's resources, so activityRef must still hold the
        // activity when the greeting is built.
        final BannerComponent banner = BannerComponent.create().view(greeting).gravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .animation(android.R.style.Animation_Toast)
                .width(activityRef.get().getResources().getDimensionPixelOffset(ResUtils.dimenId("m4399_ope_login_banner_width")))
                .duration(1000L);

        // Posting on the greeting view delays showing the banner by 1000 ms.
        greeting.postDelayed(new Runnable() {
            @Override
            public void run() {
                banner.show(3000L);
            }
        }, 1000L);
    }

    // 透传登录结果给页游
    private void dispatchLoginCallback(ApiResult<LoginState> result) {
        if (loginCallback != null) {

            // 状态码转换：
            //   * 0、200、100 统一为 16。
            //   * 22、18、20、23、607、608 原样透传。
            //   * 其他均为 25。
            int code = result.code();
            // Worked cases: code 100 is reported as 16, code 607 stays 607, and code 404 becomes
            // 25.
            int reportCode =
                    code == 0 || code == 200 || code == 100 ?
                            16 :
                            (code == 22 ||
                                    code == 18 ||
                                    code == 20 ||
                                    code == 23 ||
                                    code == 607 ||
                                    code == 608)
                                    ? result.code()
                                    : 25;

            // The callback is copied and the field cleared before it is invoked, so a dispatch
            // triggered from inside the callback only logs the warning.
            ResultCallback<LoginState> callback = loginCallback;
            // 只能回调一次
            loginCallback = null;
            // 607 and 608 are always reported as failures even though OauthModel counts them as
            // successful answers; for example, a successful 607 answer reaches the caller as code
            // 607 with success false.
            callback.onResult(new ApiResult<>(reportCode,
                    reportCode != 607 &&
                            reportCode != 608 && result.isSuccess(),
                    result.message(), result.data()));
        } else {
            Logger.warn("WARNING: Login callback is NULL!");
        }
    }

    /**
     * Static, so callbacks without a controller reference can open the page; the action travels as
     * an extra under the key string shown.
     */
    public static void openOauthPage(Activity context, String action) {
        AbsActivity.builder(context, OperateActivity.class)
                .fragment(GameBoxFragment.class)
                .extra("LoginRelayFragment.KEY_ACTION_OAUTH", action)
                .start();
    }

    /**
     * 打开 H5 登录界面
     */
    private void openWebLogin(Activity activityRef, int titleRes, String loginUrl, String action) {
        // The fragment title, entry URL and OAuth action are passed as bundle extras under these
        // string keys.
        Bundle data = new Bundle();
        data.putInt("AbsFragment.KEY_FRAGMENT_TITLE", titleRes);
        data.putString("HtmlFragment.KEY_ENTRY_URL", loginUrl);
        data.putString("LoginRelayFragment.KEY_ACTION_OAUTH", action);

        AbsActivity
                .builder(activityRef, OperateActivity.class)
                .fragment(LoginWebFragment.class)
                .extras(data)
                .start();
    }

    /**
     * 校验主、备登录地址，有一个可用则打开 H5 登录界面，否则回调失败
     */
    private void validateOauthUrls(final Activity activity, String mainUrl, String backupUrl, OauthUrlRequest request) {
        // A usable URL opens the H5 login page with the OAUTH action; when both checks fail, the
        // code-23 result is dispatched, and the mapping passes 23 through unchanged.
        request.verifyMainAndBackupUrls(mainUrl, backupUrl, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    openWebLogin(activity, ResUtils.stringId("m4399_ope_account_login"), result.data(), "com.m4399.gamecenter.action.OAUTH");
                } else {
                    dispatchLoginCallback(new ApiResult<LoginState>(result));
                }
            }
        });
    }

    /**
     * 切换账号。
     *
     * @param withState true 使用网页登录地址；false 使用手机登录地址。
     */
    private void openSwitchAccount(final boolean withState, final Activity activity) {

        // Failures here carry code 23 from fetchLoginUrl or verifyMainAndBackupUrls, which
        // dispatchLoginCallback passes through.
        new OauthUrlRequest().fetchLoginUrl(withState, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    openWebLogin(activity, ResUtils.stringId("m4399_ope_account_switch"), result.data(), "com.m4399.gamecenter.action.SWITCH_USER");
                } else {
                    dispatchLoginCallback(new ApiResult<LoginState>(result));
                }
            }
        });

    }

    /**
     * Receives the outcome of ConfirmDialog2.prepare: on success it shows the keep/switch dialog,
     * otherwise it falls back to the web login URL.
     */
    public static class SwitchAccountCallback implements ResultCallback<Void> {
        final LoginController controller;
        final ConfirmDialog2 dialog;
        final Activity activity;

        SwitchAccountCallback(LoginController controller, ConfirmDialog2 dialog, Activity activity) {
            this.controller = controller;
            this.dialog = dialog;
            this.activity = activity;
        }

        @Override
        public void onResult(ApiResult<Void> result) {
            if (result.isSuccess()) {
                dialog.show(activity, new KeepAccountClickListener(this), new SwitchAccountClickListener(this));
            } else {
                controller.openSwitchAccount(true, activity);
            }
        }
    }

    /**
     * Continues the switch with false, so the phone login URLs are validated.
     */
    static class KeepAccountClickListener extends ConfirmDialog2.DialogClickListener {
        private final SwitchAccountCallback switchCallback;

        public KeepAccountClickListener(SwitchAccountCallback switchAccountCallback) {
            switchCallback = switchAccountCallback;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switchCallback.controller.openSwitchAccount(false, switchCallback.activity);
        }
    }

    /**
     * Continues the switch with true, so the web login URLs are validated.
     */
    static class SwitchAccountClickListener extends ConfirmDialog2.DialogClickListener {
        private final SwitchAccountCallback switchCallback;

        public SwitchAccountClickListener(SwitchAccountCallback switchAccountCallback) {
            switchCallback = switchAccountCallback;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switchCallback.controller.openSwitchAccount(true, switchCallback.activity);
        }
    }

    /**
     * Handles the answer to requestLoginPage and keeps the controller, activity, dialog and
     * request for the follow-up steps.
     */
    private static class OauthResultCallback implements ResultCallback<OauthModel> {
        final LoginController controller;
        final Activity activity;
        final ProgressDialog progressDialog;
        final OauthUrlRequest request;

        OauthResultCallback(LoginController controller, Activity activity,
                            ProgressDialog progressDialog, OauthUrlRequest request) {
            this.controller = controller;
            this.activity = activity;
            this.progressDialog = progressDialog;
            this.request = request;
        }

        @Override
        public void onResult(ApiResult<OauthModel> result) {
            // The dialog is dismissed only while the activity is alive.
            if (AppUtils.isAlive(activity)) {
                progressDialog.dismiss();
            }

            // A failed request, such as a network error, goes through the code mapping and usually
            // becomes 25.
            if (!result.isSuccess()) {
                controller.dispatchLoginCallback(new ApiResult<LoginState>(result));
                return;
            }
            OauthModel oauthModel = result.data();

            // Code 100 or 200 is replaced by 20, so a caller whose flow ends here gets 20 instead
            // of the 16 the mapping would give.
            if (oauthModel.isLoginSucceeded()) {
                // 已登录成功，以状态码 20 直接处理 oauth 结果
                controller.handleOauthResponse(new ApiResult<>(20, result.isSuccess(), result.message(), result.data()));
            } else if (controller.isQuickLoginEnabled()) {
                // Quick login takes priority over the dialog and the web URLs.
                LoginController.openOauthPage(activity, "com.m4399.gamecenter.action.OAUTH");
            } else if (controller.isQuickLoginAllowed()) {
                ConfirmDialog2 confirmDialog = new ConfirmDialog2();
                confirmDialog.prepare(new AuthCheckCallback(this, confirmDialog, oauthModel));
            } else {
                // The web URLs are filled by OauthModel.parse only for codes 607 and 608.
                controller.validateOauthUrls(activity, oauthModel.webMainUrl, oauthModel.webBackupUrl, request);
            }
        }
    }

    /**
     * Receives the outcome of ConfirmDialog2.prepare for the login flow: on success it shows the
     * two-choice dialog, otherwise it validates the web URLs directly.
     */
    static class AuthCheckCallback implements ResultCallback<Void> {
        final OauthResultCallback resultCallback;
        final ConfirmDialog2 dialog;
        final OauthModel model;

        AuthCheckCallback(OauthResultCallback resultCallback, ConfirmDialog2 dialog, OauthModel model) {
            this.resultCallback = resultCallback;
            this.dialog = dialog;
            this.model = model;
        }

        @Override
        public void onResult(ApiResult<Void> result) {
            if (result.isSuccess()) {
                dialog.show(resultCallback.activity, new LoginMainClickListener(this), new LoginBackupClickListener(this));
            } else {
                resultCallback.controller.validateOauthUrls(resultCallback.activity,
                        model.webMainUrl, model.webBackupUrl, resultCallback.request);
            }
        }
    }

    /**
     * Validates the phone (sms) main and backup URLs held by the model.
     */
    static class LoginMainClickListener extends ConfirmDialog2.DialogClickListener {
        private final AuthCheckCallback authCheck;

        public LoginMainClickListener(AuthCheckCallback checkCallback) {
            authCheck = checkCallback;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            OauthResultCallback resultCallback = authCheck.resultCallback;
            resultCallback.controller.validateOauthUrls(resultCallback.activity,
                    authCheck.model.smsMainUrl, authCheck.model.smsBackupUrl, resultCallback.request);
        }
    }

    /**
     * Validates the web main and backup URLs held by the model.
     */
    static class LoginBackupClickListener extends ConfirmDialog2.DialogClickListener {
        private final AuthCheckCallback authCheck;

        public LoginBackupClickListener(AuthCheckCallback checkCallback) {
            authCheck = checkCallback;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            OauthResultCallback resultCallback = authCheck.resultCallback;
            resultCallback.controller.validateOauthUrls(resultCallback.activity,
                    authCheck.model.webMainUrl, authCheck.model.webBackupUrl, resultCallback.request);
        }
    }
}
