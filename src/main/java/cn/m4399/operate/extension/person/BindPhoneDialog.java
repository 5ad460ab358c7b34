/*
 * Web page dialog for binding a phone number. It loads the given url and, after each page load,
 * runs a script that passes the page body to a response check and logs it. A listener keyed on
 * result=success refreshes the logged-in user, then reports success to the caller and closes the
 * dialog. The navigation bar's back button closes only this dialog; its tool button calls
 * closeAll.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.LogEvent;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.WebOauthListener;
import cn.m4399.operate.support.component.webview.WebPageListener;

public class BindPhoneDialog extends BaseHtmlCloseDialog {
    /**
     * May be null. When present, it receives ApiResult.SUCCESS once the bind page reports success.
     */
    public final ResultCallback<Void> callback;

    /**
     * PersonalSettingDialog passes the url resolved by PersonalWebLoader with the BIND_PHONE type.
     * The general html layout supplies the container that setupNavigation looks up.
     */
    public BindPhoneDialog(@NonNull Activity activity, String url, ResultCallback<Void> resultCallback) {
        super(activity, url, 0,
                new AbsDialog.DialogBuilder().layout(ResUtils.layoutId("m4399_ope_dialog_user_center_general_html")));
        this.callback = resultCallback;
    }

    @Override
    public void initView() {
        super.initView();
        setupNavigation();
        // Every finished page load triggers a new evaluate call, so the check and the log event
        // can run several times per dialog.
        this.webView.setWebViewClient(new AlWebViewClient(getContext(), this.webView) {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                BindPhoneDialog.this.webView.evaluate("javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);", new WebOauthListener() {
                    @Override
                    public void onResponse(String url, String html) {
                        BindPhoneDialog.this.onCheckResponse(url, html);
                        // Logs the url, the web view's user agent and the raw page html for every
                        // response.
                        new LogEvent().url(url).userAgent(BindPhoneDialog.this.webView.getUserAgent()).content(html).send();
                    }
                }, new WebPageListener() {
                    @Override
                    @NonNull
                    public String matchKey() {
                        return "result=success";
                    }

                    @Override
                    public void onMatched(WebView webView, String url) {
                        // Reports only after refreshUser answers, and reports SUCCESS whatever the
                        // refresh result was. PersonalSettingDialog therefore checks the phone
                        // itself before showing the bound state. The dismiss runs after the
                        // callback has returned.
                        SdkContext.get().refreshUser(true, new ResultCallback<LoginState>() {
                            @Override
                            public void onResult(ApiResult<LoginState> apiResult) {
                                if (BindPhoneDialog.this.callback != null) {
                                    BindPhoneDialog.this.callback.onResult(ApiResult.SUCCESS);
                                }
                                BindPhoneDialog.this.dismiss();
                            }
                        });
                    }
                });
                super.onPageFinished(view, pageUrl);
            }
        });
    }

    /**
     * Back dismisses only this dialog, leaving any user center dialog beneath it open; the tool
     * button calls closeAll instead.
     */
    private void setupNavigation() {
        new NavigationBar(findViewById(ResUtils.viewId("m4399_ope_id_ll_container"))).title(Integer.valueOf(ResUtils.stringId("m4399_ope_usercenter_action_bind_phone"))).backListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneDialog.this.dismiss();
            }
        }).toolButton(ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindPhoneDialog.this.closeAll();
            }
        });
    }
}
