/*
 * Shows the masked phone number and lets the user confirm a one-key login through the
 * UniAccountHelper SDK. On creation it reads the number and the pre-login access code from the
 * launching intent, and it takes the UI model and pending result callback from the current
 * WoAccountProvider, which must have set both before starting it. The login button needs the
 * privacy box ticked, or confirmation in PrivacyConfirmDialog, before it asks the SDK for a token.
 * The reply is parsed with WoLoginResult, reported through the callback, and then the activity
 * closes. Back and the return button report code 80200, and the other-login button reports 80201.
 */
package cn.m4399.operate.account.onekey.wo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.onekey.api.LoginUiModel;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OneKeyLoginCenter;
import cn.m4399.operate.OperatorType;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

/**
 * 联通SDK登录界面。
 * <p>
 * 唤醒安全验证页面，进行本机号码验证。
 */
public class WoLoginActivity extends FragmentActivity {
    /**
     * Intent keys that WoAccountProvider fills when it starts this activity.
     */
    public static final String EXTRA_PHONE_NO = "UnicomLoginActivity.KEY_DESENSITISED_PHONE_NO";
    public static final String EXTRA_ACCESS_CODE = "UnicomLoginActivity.KEY_DESENSITISED_ACCESS_CODE";

    public static final long CODE_SUCCESS = 0L;
    /**
     * 用户点击关闭闪验页
     */
    public static final long CODE_USER_CANCEL = 80200L;
    /**
     * 即将跳转至其它登录方式
     */
    public static final long CODE_OTHER_LOGIN_WAY = 80201L;

    /**
     * Copied once from the provider in initData; when it is null, login only shows a toast, and
     * cancel or other-login report nothing.
     */
    public ResultCallback<String> resultCallback;
    public String phoneNo;
    public String accessCode;

    public LoginUiModel uiModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getLoginOrientation());

        // initData must run before setContentView, because the layout id comes from the UI model
        // it loads.
        initData();

        setContentView(uiModel.loginActivityLayout());
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish, so every exit path, including back and a
        // finished login, uses the model's finish animations.
        overridePendingTransition(uiModel.finishEnterAnimation(), uiModel.finishExitAnimation());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here: the code reports a cancel, finishes, and returns true so the key
        // counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportCancel();
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            phoneNo = intent.getStringExtra(EXTRA_PHONE_NO);
            accessCode = intent.getStringExtra(EXTRA_ACCESS_CODE);
        }
        // A missing or empty extra falls back to a placeholder string resource. The provider
        // passes "" when its manager has no status.
        if (TextUtils.isEmpty(phoneNo)) {
            // 占位手机号码
            phoneNo = ResUtils.getString(ResUtils.stringId("ct_account_label_desensitise_phone_no_default"));
        }
        // The cast assumes the current provider is the WoAccountProvider that launched this
        // activity.
        WoAccountProvider accountProvider = (WoAccountProvider) OneKeyLoginCenter.getInstance().currentProvider();
        uiModel = accountProvider.getUiModel();
        resultCallback = accountProvider.getLoginCallback();
    }

    private void initViews() {
        bindClick(ResUtils.viewId("ct_account_nav_return"), view -> {
            reportCancel();
            this.finish();
        });

        bindClick(ResUtils.viewId("ct_account_other_login_way"), view -> reportOtherLogin());

        ImageView ivLogo = (ImageView) findViewById(ResUtils.viewId("ct_account_app_logo"));
        // A logo id of 0 means the model sets none. In that case the layout's own drawable is
        // kept, and the current operator's logo fills in only when the layout has no drawable.
        if (uiModel.appLogo() != 0) {
            ivLogo.setImageResource(uiModel.appLogo());
        } else if (ivLogo.getDrawable() == null) {
            ivLogo.setImageResource(OperatorType.current().logoRes());
        }

        ((TextView) findViewById(ResUtils.viewId("ct_account_insensitive_phone"))).setText(phoneNo);
        ((TextView) findViewById(ResUtils.viewId("ct_account_brand_view")))
                .setText(ResUtils.getString(ResUtils.stringId("unicom_label_service_provider")));

        // 登录按钮
        bindClick(ResUtils.viewId("ct_account_login_btn"), view -> {
            CheckBox cb = findViewById(ResUtils.viewId("ct_auth_privacy_checkbox"));
            // An unticked box opens the confirmation dialog instead of requesting a token.
            if (!cb.isChecked()) {
                showPrivacyDialog();
            } else {
                requestLoginToken();
            }
        });

        // 隐私协议链接
        TextView txtPrivacy = findViewById(ResUtils.viewId("ct_auth_privacy_text"));
        LinkTextHelper stringLinkHelper = new LinkTextHelper(txtPrivacy);
        String unicomName = ResUtils.getString(ResUtils.stringId("unicom_link_privacy_name"));
        // getString formats the prompt with the name, and the name must appear in the result for
        // LinkTextHelper to link it.
        stringLinkHelper.setLinkText(
                getString(ResUtils.stringId("al_formatter_privacy_prompt"), unicomName),
                LinkTextHelper.createLinkSpec(unicomName,
                        (View.OnClickListener) view -> showHtmlDialog(
                                ResUtils.stringId("m4399_login_privacy_protocol_unicom"))));

        bindExtendViews(uiModel.extendViewHolders());
    }

    private void bindClick(int viewId, View.OnClickListener listener) {
        View view = findViewById(viewId);
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(listener);
    }

    private void bindExtendViews(LoginUiModel.ExtendViewHolder... extendViewHolder) {
        // Null or empty holder arrays do nothing, and holders whose view id is not in this layout
        // are skipped.
        if (extendViewHolder == null || extendViewHolder.length <= 0) {
            return;
        }
        for (LoginUiModel.ExtendViewHolder holder : extendViewHolder) {
            View view = findViewById(holder.view);
            if (view != null) {
                view.setOnClickListener(holder.listener);
            }
        }
    }

    /**
     * 进行一键登录
     */
    private void requestLoginToken() {
        // The loading state disables the button so that a second tap cannot start another token
        // request; applyLoginResult undoes it.
        startLoadingState();

        // The SDK's reply string is parsed as JSON. If parsing fails, the parsed result keeps its
        // non-zero default code and is reported as a failure.
        UniAccountHelper.getInstance().getLoginToken(this, accessCode, s -> {
            WoLoginResult loginResult = WoLoginResult.parse(s);
            applyLoginResult(loginResult);
            Logger.debug("====== 3.3 Login-Wo callback: %s", loginResult.resultCode == 0L);
            Logger.verbose("****** 3.3 Login-Wo callback: %s", loginResult);
        });
    }

    private void showPrivacyDialog() {
        // Confirming runs the same token request as a ticked box, but it does not tick the box.
        new PrivacyConfirmDialog(this) {
            @Override
            public void onConfirm() {
                requestLoginToken();
            }

            @Override
            public void onAgreementClick() {
                showHtmlDialog(ResUtils.stringId("m4399_login_privacy_protocol_4399"));
            }

            @Override
            public void onUnicomPrivacyClick() {
                showHtmlDialog(ResUtils.stringId("m4399_login_privacy_protocol_unicom"));
            }
        }.show();
    }

    private void applyLoginResult(WoLoginResult loginResult) {
        findViewById(ResUtils.viewId("ct_account_login_btn")).setEnabled(true);
        findViewById(ResUtils.viewId("ct_account_login_text")).setVisibility(View.VISIBLE);
        ImageView ivLoading = findViewById(ResUtils.viewId("ct_account_login_loading"));
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
        // Every outcome restores the button and ends with finish. When there is no callback, the
        // user only sees a toast.
        if (resultCallback == null) {
            Toast.makeText(this,
                    ResUtils.getString(ResUtils.stringId("m4399_login_error_no_login_listener")),
                    Toast.LENGTH_SHORT).show();
        } else if (loginResult.resultCode == CODE_SUCCESS) {
            resultCallback.onResult(new ApiResult<>(0L, true, "success", loginResult.accessToken));
        } else {
            // Any SDK code other than 0 becomes code 3 with a generic message, so the SDK's own
            // code and message are not passed on.
            resultCallback.onResult(new ApiResult<>(3L, false,
                    ResUtils.getString(ResUtils.stringId("m4399_login_error_normal")), ""));
        }
        finish();
    }

    private void startLoadingState() {
        findViewById(ResUtils.viewId("ct_account_login_btn")).setEnabled(false);
        findViewById(ResUtils.viewId("ct_account_login_text")).setVisibility(View.GONE);
        findViewById(ResUtils.viewId("ct_account_login_loading")).setVisibility(View.VISIBLE);
    }

    private void reportCancel() {
        // Reports a cancel only; both callers finish the activity themselves afterwards.
        if (resultCallback != null) {
            resultCallback.onResult(new ApiResult<>(80200L, false, ResUtils.stringId("unicom_message_80200")));
        }
    }

    private void reportOtherLogin() {
        if (resultCallback != null) {
            // Unlike reportCancel, this finishes the activity itself, and only when a callback
            // exists; with no callback the tap does nothing.
            resultCallback.onResult(new ApiResult<>(80201L, false, ResUtils.stringId("unicom_message_80201")));
            finish();
        }
    }

    private void showHtmlDialog(int htmlRes) {
        // The resource id is resolved to its string before HtmlDialog receives it. The dialog is
        // shown full-screen, with a title, and can be cancelled.
        new HtmlDialog(this, ResUtils.getString(htmlRes), 0,
                new AbsDialog.DialogBuilder()
                        .theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                        .layout(ResUtils.layoutId("m4399_ope_support_fragment_html"))
                        .width(ViewGroup.LayoutParams.MATCH_PARENT)
                        .title(ResUtils.stringId("ct_account_title_privacy_activity"))
                        .cancelable(true)).show();
    }
}
