/*
 * Settings screen of the user center, built on BaseUserCenterDialog so it closes together with the
 * other user center dialogs. initView fills the navigation bar and the VIP, phone, password and
 * logout rows. onWindowFocusChanged re-reads the account from SdkContext to refresh the phone row
 * and rebuild the ID card row whenever focus changes. Rows that need a web page get their url
 * through PersonalWebLoader and open BindPhoneDialog or ChangePasswordDialog. The ID card row
 * fetches an AuthConfig and opens a NameAuthDialog, and a successful bind there re-runs the ID
 * card setup.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.EventStats;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SpannableHelper;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.realname.auth.AuthConfig;
import cn.m4399.operate.realname.auth.AuthLabelApi;
import cn.m4399.operate.realname.auth.IdCardBinder;
import cn.m4399.operate.realname.auth.NameAuthDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavigationBar;

public class PersonalSettingDialog extends BaseUserCenterDialog {
    /**
     * Type sent to PersonalWebLoader.open to get the phone binding url.
     */
    public static final String BIND_PHONE_ACTION = "BIND_PHONE";
    /**
     * The last name-auth dialog created. It is kept so a tap while it is still showing does not
     * open a second one, and the dialog's own button listener reads it back.
     */
    public NameAuthDialog nameAuthDialog;

    public PersonalSettingDialog(@NonNull Activity activity) {
        super(activity,
                new DialogBuilder().layout(ResUtils.layoutId("m4399_ope_dialog_user_center_setting")));
        setOwnerActivity(activity);
    }

    /**
     * Fills one setting row found by viewId. The title is always set. The prompt text is set and
     * made visible only for a non-null prompt. The arrow is made INVISIBLE, keeping its space,
     * when hideArrow is true. A null prompt or false hideArrow leaves those views as they were,
     * which matters because the same rows are rebound as the account changes.
     */
    private ViewGroup bindSettingItem(int viewId, int titleRes, String prompt, boolean hideArrow) {
        ViewGroup viewGroup = (ViewGroup) findViewById(viewId);
        TextView textView = (TextView) viewGroup.findViewById(ResUtils.viewId("m4399_ope_id_user_center_setting"));
        textView.setText(titleRes);
        if (prompt != null) {
            TextView textView2 = (TextView) viewGroup.findViewById(ResUtils.viewId("m4399_ope_id_user_setting_prompt"));
            textView2.setText(prompt);
            textView2.setVisibility(View.VISIBLE);
        }
        if (hideArrow) {
            viewGroup.findViewById(ResUtils.viewId("m4399_ope_id_user_arrow")).setVisibility(View.INVISIBLE);
        }
        return viewGroup;
    }

    /**
     * Sets the title only; prompt and arrow are left untouched.
     */
    private ViewGroup addSettingItem(int viewId, int titleRes) {
        return bindSettingItem(viewId, titleRes, null, false);
    }

    /**
     * Called once from initView. The ID card row is set up later, in onWindowFocusChanged.
     */
    private void setupBaseInfoUi() {
        setupVipItem();
        setupBindPhoneItem();
    }

    private void setupVipItem() {
        ViewGroup vipItem = addSettingItem(ResUtils.viewId("m4399_ope_id_ll_vip_info"), ResUtils.stringId("m4399_ope_perfect_info_title"));
        // A vipLevel of 0 hides both the row and its divider and binds no click listener; any
        // other level shows the row.
        if (currentAccount().vipLevel != 0) {
            vipItem.setVisibility(View.VISIBLE);
            vipItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventStats.record(26);
                    // The click already arrives on the UI thread, so runOnUiThread runs the block
                    // at once; it still needs a non-null owner activity.
                    getOwnerActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PerfectInfoDialog(getOwnerActivity()).show();
                        }
                    });
                }
            });
            return;
        }
        findViewById(ResUtils.viewId("m4399_ope_id_vip_info_divider")).setVisibility(View.GONE);
        vipItem.setVisibility(View.GONE);
    }

    private void setupBindPhoneItem() {
        // An empty phone gets the grey sub-title prompt and a click flow. A present phone goes
        // straight to the bound state, and no click listener is bound in this method.
        if (!SpannableHelper.isNotEmpty(new CharSequence[]{currentAccount().phone})) {
            TextView textView = (TextView) bindSettingItem(ResUtils.viewId("m4399_ope_id_ll_bind_phone"), ResUtils.stringId("m4399_ope_usercenter_action_bind_phone"), ResUtils.text(ResUtils.stringId("m4399_ope_usercenter_action_bind_phone_sub_title")), false).findViewById(ResUtils.viewId("m4399_ope_id_user_setting_prompt"));
            textView.setTextColor(ResUtils.color(ResUtils.colorId("m4399_ope_color_999999")));
            bindClick(ResUtils.viewId("m4399_ope_id_ll_bind_phone"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventStats.record(22);
                    // Nothing further happens unless the url request succeeds, because
                    // PersonalWebLoader only calls back on success.
                    PersonalWebLoader.open(getOwnerActivity(), BIND_PHONE_ACTION, new ResultCallback<String>() {
                        @Override
                        public void onResult(ApiResult<String> apiResult) {
                            if (apiResult.isSuccess()) {
                                new BindPhoneDialog(getOwnerActivity(), apiResult.data(), new ResultCallback<Void>() {
                                    @Override
                                    public void onResult(ApiResult<Void> apiResult) {
                                        // BindPhoneDialog reports success after refreshing the
                                        // user, so the phone is read again here. The row switches
                                        // to the bound state, and the toast shows, only if the
                                        // phone is now non-empty.
                                        if (SpannableHelper.isNotEmpty(new CharSequence[]{accountOf(PersonalSettingDialog.this).phone})) {
                                            refreshPhoneBound(PersonalSettingDialog.this);
                                            ToastUtils.show(ResUtils.stringId("m4399_ope_usercenter_action_bind_phone_success"));
                                        }
                                    }
                                }).show();
                            }
                        }
                    });
                }
            });
            return;
        }
        showPhoneBound();
    }

    /**
     * Static accessor so the nested callbacks can reach currentAccount through the outer instance.
     */
    private static LoginState accountOf(PersonalSettingDialog personalSettingDialog) {
        return personalSettingDialog.currentAccount();
    }

    private void setupIdCardItem() {
        // An account that no longer needs an ID card gets the checked prompt, a hidden arrow and
        // no click binding. Otherwise the prompt asks the user to complete the ID card, or to
        // update it when idCardUpdatable is set.
        if (!currentAccount().needIdCard) {
            showIdCardBound();
            return;
        }
        showIdCardPrompt();
        bindClick(ResUtils.viewId("assist_center_bind_id_card"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventStats.record(25);
                // The config is fetched only while the owner activity is active; a failed fetch
                // shows nothing.
                if (AppUtils.isActive(getOwnerActivity())) {
                    AuthLabelApi.fetchNameAuthConfig(new ResultCallback<AuthConfig>() {
                        @Override
                        public void onResult(ApiResult<AuthConfig> apiResult) {
                            if (apiResult.isSuccess()) {
                                openNameAuth(PersonalSettingDialog.this, apiResult);
                            }
                        }
                    });
                }
            }
        });
    }

    private void setupPasswordItem() {
        addSettingItem(ResUtils.viewId("m4399_ope_id_ll_center_pwd"), ResUtils.stringId("m4399_ope_usercenter_action_change_pwd"));
        bindClick(ResUtils.viewId("m4399_ope_id_ll_center_pwd"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventStats.record(23);
                ChangePasswordDialog.open(getOwnerActivity());
            }
        });
    }

    private void setupLogoutItem() {
        addSettingItem(ResUtils.viewId("m4399_ope_id_ll_logout_account"), ResUtils.stringId("m4399_ope_usercenter_action_logout"));
        bindClick(ResUtils.viewId("m4399_ope_id_ll_logout_account"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventStats.record(24);
                new ConfirmDialog(getOwnerActivity(),
                        new DialogBuilder().positive(ResUtils.stringId("m4399_ope_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                // Order: the confirm dialog closes first, then the close broadcast
                                // dismisses every user center dialog, then the user is logged
                                // out (setAutoLoginEnabled is the logout call).
                                closeUserCenter();
                                AccountFacade.setAutoLoginEnabled(true);
                            }
                        }).message(ResUtils.stringId("m4399_ope_usercenter_logout_warnning_msg")).negative(ResUtils.stringId("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Cancel closes only the confirm dialog; the user center stays
                                // open.
                                dialogInterface.dismiss();
                            }
                        })).show();
            }
        });
    }

    /**
     * Static accessors like this let the anonymous listeners reach private state and methods
     * through the outer instance.
     */
    static NameAuthDialog getNameAuth(PersonalSettingDialog personalSettingDialog) {
        return personalSettingDialog.nameAuthDialog;
    }

    static void openNameAuth(PersonalSettingDialog personalSettingDialog, ApiResult<AuthConfig> apiResult) {
        personalSettingDialog.showNameAuth(apiResult);
    }

    private void showNameAuth(ApiResult<AuthConfig> apiResult) {
        // A new NameAuthDialog is built each time unless the previous one is still showing, so
        // repeat taps while it is open are ignored. The positive button label comes from the
        // fetched config.
        if (this.nameAuthDialog == null || !this.nameAuthDialog.isShowing()) {
            AuthConfig authConfig = apiResult.data();
            this.nameAuthDialog = new NameAuthDialog(getOwnerActivity(), authConfig,
                    new DialogBuilder().positive(authConfig.okButton.name, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // The name and serial fields are looked up on the current name-auth
                            // dialog at click time, so its layout must contain both ids.
                            IdCardNameEditText idCardNameEditText = (IdCardNameEditText) getNameAuth(PersonalSettingDialog.this).findViewById(ResUtils.viewId("m4399_ope_id_edt_name"));
                            IdCardSerialEditText idCardSerialEditText = (IdCardSerialEditText) getNameAuth(PersonalSettingDialog.this).findViewById(ResUtils.viewId("m4399_ope_id_edt_id"));
                            IdCardBinder.validateAndBind(getOwnerActivity(), getNameAuth(PersonalSettingDialog.this), idCardNameEditText, idCardSerialEditText, new ResultCallback<CouponPayResult>() {
                                @Override
                                public void onResult(ApiResult<CouponPayResult> result) {
                                    // Only a successful bind re-runs setupIdCardItem, which
                                    // re-reads needIdCard to switch the row to the checked state;
                                    // a failure leaves the row as it is.
                                    if (result.isSuccess()) {
                                        refreshIdCard(PersonalSettingDialog.this);
                                    }
                                }
                            });
                        }
                    }));
            this.nameAuthDialog.show();
        }
    }

    static void refreshPhoneBound(PersonalSettingDialog personalSettingDialog) {
        personalSettingDialog.showPhoneBound();
    }

    /**
     * Shows the current phone number as the prompt in the primary colour and hides the arrow. Used
     * both at setup and after a successful bind.
     */
    private void showPhoneBound() {
        TextView textView = (TextView) bindSettingItem(ResUtils.viewId("m4399_ope_id_ll_bind_phone"), ResUtils.stringId("m4399_ope_usercenter_action_bind_phone"), currentAccount().phone, true).findViewById(ResUtils.viewId("m4399_ope_id_user_setting_prompt"));
        textView.setTextColor(ResUtils.color(ResUtils.colorId("m4399_color_primary")));
    }

    private void showIdCardBound() {
        TextView textView = (TextView) bindSettingItem(ResUtils.viewId("assist_center_bind_id_card"), ResUtils.stringId("m4399_ope_setting_id_bind"), ResUtils.text(ResUtils.stringId("m4399_ope_setting_has_checked")), true).findViewById(ResUtils.viewId("m4399_ope_id_user_setting_prompt"));
        textView.setTextColor(ResUtils.color(ResUtils.colorId("m4399_color_primary")));
    }
    private void showIdCardPrompt() {
        // The prompt string depends on idCardUpdatable. It is shown in the same grey as the
        // unbound phone prompt.
        TextView textView = (TextView) bindSettingItem(ResUtils.viewId("assist_center_bind_id_card"), ResUtils.stringId("m4399_ope_setting_id_bind"), ResUtils.text(ResUtils.stringId(currentAccount().idCardUpdatable ? "m4399_ope_assist_click_upd" : "m4399_ope_setting_click_perfect")), false).findViewById(ResUtils.viewId("m4399_ope_id_user_setting_prompt"));
        textView.setTextColor(ResUtils.color(ResUtils.colorId("m4399_ope_color_999999")));
    }

    /**
     * Re-runs the whole ID card setup, including the needIdCard check, rather than only swapping
     * the text.
     */
    static void refreshIdCard(PersonalSettingDialog personalSettingDialog) {
        personalSettingDialog.setupIdCardItem();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // super.initView wires the parent layout and padding first. Back below dismisses only this
        // dialog. The tool button broadcasts the close action, so every user center dialog, this
        // one included, is dismissed.
        super.initView();
        new NavigationBar(findViewById(ResUtils.viewId("m4399_ope_id_ll_container")))
                .title(ResUtils.text(ResUtils.stringId("m4399_ope_usercenter_nav_title")))
                .backListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                })
                .toolButton(ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeUserCenter();
                    }
                });
        // The order of the three calls only sets up independent rows; the ID card row is not among
        // them.
        setupBaseInfoUi();
        setupPasswordItem();
        setupLogoutItem();
        ((TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_version"))).setText(ResUtils.format(ResUtils.stringId("m4399_ope_perfect_info_version"), new Object[]{SdkContext.version()}));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, so returning from a child dialog or web page
        // refreshes the rows from the current account. Here the phone row is only ever moved to
        // the bound state, never back. The ID card row is rebuilt, and its click rebound, every
        // time.
        super.onWindowFocusChanged(hasFocus);
        if (SpannableHelper.isNotEmpty(new CharSequence[]{currentAccount().phone})) {
            showPhoneBound();
        }
        setupIdCardItem();
    }

    /**
     * Reads the user from SdkContext on every call, so each row reflects the latest refresh rather
     * than a value taken at construction.
     */
    private LoginState currentAccount() {
        return SdkContext.get().user();
    }
}
