/*
 * The page's script closes the fragment through finishActivity. That call refreshes the login
 * state, and when the refresh completes it reports to the registered name-auth listener and clears
 * it. With no listener, it broadcasts the close action that AlCloseDialog listens for. The
 * fragment is closed right after the refresh starts, without waiting for its result.
 */
package cn.m4399.operate.realname.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.HtmlFragment;

/**
 * Web page fragment that injects a js interface to:
 * 1. close this page;
 * 2. get the device information.
 */
public class ForeignFragment extends HtmlFragment {
    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        webView.addJavascriptInterface(new ForeignJsInterface(), "android");

        super.onViewCreated(root, savedInstanceState);
    }

    public static void finishFragment(ForeignFragment fragment) {
        fragment.close();
    }

    @Keep
    public class ForeignJsInterface {
        @JavascriptInterface
        public void finishActivity(String value) {
            // The listener hears once: success passes the refreshed auth state, failure counts as
            // a cancel, and the listener is then cleared so later closes skip it.
            SdkContext.getInstance().refreshLoginState(false, new ResultCallback<LoginState>() {
                @Override
                public void onResult(ApiResult<LoginState> result) {
                    final OperateCenter.NameAuthSuccessListener listener =
                            SdkContext.getInstance().getNameAuthListener();
                    if (null != listener) {
                        if (result.isSuccess()) {
                            listener.onAuthSuccess(result.getData().authState);
                        } else {
                            listener.onCancel();
                        }
                        SdkContext.getInstance().setNameAuthListener((OperateCenter.NameAuthSuccessListener) null);
                    } else {
                        // Without a listener, this broadcast dismisses any open AlCloseDialog,
                        // such as NameAuthDialog, whose activity is still active.
                        LocalBroadcastManager.getInstance(ApplicationHolder.getContext())
                                .sendBroadcast(new Intent("close.secondary.dialog"));
                    }
                }
            });

            finishFragment(ForeignFragment.this);
        }

        @JavascriptInterface
        public String device() {
            // Handed back to the calling script as a string.
            return SdkContext.getInstance().getDeviceInfo();
        }
    }
}
