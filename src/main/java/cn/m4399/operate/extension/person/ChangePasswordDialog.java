/*
 * Web page dialog for changing the account password. open asks PersonalWebLoader for a working url
 * with the CHANGE_PASSWORD type and shows the dialog when it gets one. After each page load the
 * page body goes through a response check and is logged. A listener keyed on result=success shows
 * a confirm dialog whose button closes the dialogs and calls
 * AccountFacade.setAutoLoginEnabled(true).
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.LogEvent;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.WebOauthListener;
import cn.m4399.operate.support.component.webview.WebPageListener;

public class ChangePasswordDialog extends BaseHtmlCloseDialog {
    /**
     * Sent as the type parameter of the url request made by open.
     */
    public static final String CHANGE_PASSWORD_ACTION = "CHANGE_PASSWORD";

    /**
     * Uses the same general html layout as BindPhoneDialog, so the navigation container id looked
     * up in setupNavigation matches.
     */
    public ChangePasswordDialog(@NonNull Activity activity, String url) {
        super(activity, url, 0,
                new AbsDialog.DialogBuilder().layout(ResUtils.layoutId("m4399_ope_dialog_user_center_general_html")));
    }

    public ChangePasswordDialog(Activity activity, String url, ChangePasswordCallback changePasswordCallback) {
        this(activity, url);
    }

    @Override
    public void initView() {
        super.initView();
        setupNavigation();
        // Unlike in BindPhoneDialog, the base onPageFinished runs here before the script is
        // evaluated.
        this.webView.setWebViewClient(new AlWebViewClient(getContext(), this.webView) {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Runs on every finished page load, so the check and the log event repeat for each
                // page the flow shows.
                ChangePasswordDialog.this.webView.evaluate("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);", new WebOauthListener() {
                    @Override
                    public void onResponse(String url, String html) {
                        ChangePasswordDialog.this.onCheckResponse(url, html);
                        new LogEvent().url(url).userAgent(ChangePasswordDialog.this.webView.getUserAgent()).content(html).send();
                    }
                }, new WebPageListener() {
                    @Override
                    @NonNull
                    public String matchKey() {
                        return "result=success";
                    }

                    @Override
                    public void onMatched(WebView webView, String url) {
                        // The confirm dialog is built on the owner activity and offers only a
                        // positive button. Its click dismisses the confirm dialog first, then
                        // calls closeAll, then setAutoLoginEnabled(true).
                        new ConfirmDialog(ChangePasswordDialog.this.getOwnerActivity(),
                                new AbsDialog.DialogBuilder().positive(ResUtils.stringId("m4399_ope_confirm"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialogInterface.dismiss();
                                        ChangePasswordDialog.this.closeAll();
                                        AccountFacade.setAutoLoginEnabled(true);
                                    }
                                }).message(ResUtils.stringId("m4399_ope_usercenter_change_pwd_warnning_msg"))).show();
                    }
                });
            }
        });
    }

    /**
     * Back closes only this dialog; the tool button calls closeAll.
     */
    private void setupNavigation() {
        new NavigationBar(findViewById(ResUtils.viewId("m4399_ope_id_ll_container"))).title(Integer.valueOf(ResUtils.stringId("m4399_ope_usercenter_action_change_pwd"))).backListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordDialog.this.dismiss();
            }
        }).toolButton(ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordDialog.this.closeAll();
            }
        });
    }

    /**
     * Nothing happens when the activity is not active. PersonalWebLoader shows a toast on failure
     * without calling back, so this callback is only reached with a successful result.
     */
    public static void open(final Activity activity) {
        PersonalWebLoader.open(activity, CHANGE_PASSWORD_ACTION, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> apiResult) {
                if (apiResult.isSuccess()) {
                    // apiResult.data() is the primary or backup url, whichever one loaded.
                    new ChangePasswordDialog(activity, apiResult.data(), null).show();
                }
            }
        });
    }
}
