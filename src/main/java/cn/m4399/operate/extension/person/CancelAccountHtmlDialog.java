/*
 * Hosts an account-cancellation web page in a secondary dialog and lets the page call back into
 * the app. When the web view is set up, the current login is checked asynchronously and the dialog
 * closes if the user is no longer valid. The dialog itself is then added as the "AppBridge" script
 * object, so the page can call finish, getLoginType and logout.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.m4399.operate.Preferences;
import cn.m4399.operate.account.LoginErrorHandler;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.extension.index.UserLogout;
import cn.m4399.operate.extension.index.WindowUtils;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.Toast2;

public class CancelAccountHtmlDialog extends ViceDialog {

    public CancelAccountHtmlDialog(
            @NonNull Activity activity,
            Dialog dialog,
            String url,
            boolean cancelable) {

        super(activity, dialog, url, cancelable);
    }

    @Keep
    @JavascriptInterface
    public void finish(boolean isFinishWindow) {
        // A true argument closes every window through WindowUtils.closeAll on the current
        // activity, while false closes only this dialog.
        if (isFinishWindow) {
            WindowUtils.closeAll(AppProvider.getInstance().currentActivity());
        } else {
            dismiss();
        }
    }

    /**
     * 此处对应JS: opeApi.pullLoginType.
     */
    @Keep
    @JavascriptInterface
    public String getLoginType() {
        // Falls back to "4399" when no login type has been stored under key_login_type.
        return Preferences.getString("key_login_type", "4399");
    }

    @Override
    public void setupWebView() {
        // The parent builds the web view and its "opeNativeApi" bridge first, so webView exists
        // before the check and the bridge below.
        super.setupWebView();

        // 校验当前用户是否仍然有效，无效时关闭窗口并提示
        OauthValidator.check(new Callback<OauthModel>() {
            @Override
            public void onResult(AlResult<OauthModel> result) {
                final OauthModel model = result.data();
                // A missing model counts as invalid, so a failed check that returns no data also
                // closes the dialog.
                if (model == null || !model.userValid()) {
                    dismiss();

                    // 606~609 交给登录错误处理，其余直接提示
                    if (result.code() == 606 || result.code() == 607
                            || result.code() == 608 || result.code() == 609) {
                        LoginErrorHandler.handle(AppProvider.getInstance().currentActivity(), result.code(), result.message());
                    } else {
                        Toast2.show(result.message());
                    }
                }
            }
        });

        d_addBridge();
    }

    private void d_addBridge() {
        webView.addJsInterface(this, "AppBridge");
    }

    @Keep
    @JavascriptInterface
    public void logout() {
        // JavaScript interface calls arrive off the UI thread, so the logout work is posted to the
        // owner activity's UI thread.
        getOwnerActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The logging-out flag is set before UserLogout.logout runs, so it is already set
                // while the logout is in progress.
                LoginErrorHandler.setLoggingOut(true);
                UserLogout.logout(AppProvider.getInstance().currentActivity());
            }
        });
    }
}
