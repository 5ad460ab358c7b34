package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import cn.m4399.operate.component.LinkOpener;
import cn.m4399.operate.extension.person.ViceDialog;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.component.webview.AlWebView;

/**
 * The user-centre pages' "opeNativeApi" object: the page reads the uid, opens links, reports a
 * result to the callback, and closes its dialog or every user-centre window. Calls arrive on the
 * web view's thread and run on the activity's UI thread.
 */
public class UserCenterJsInterface {
    private final Activity activity;
    private final AlWebView webView;
    private final ViceDialog dialog;
    private final String uid;
    private final Callback<Void> callback;

    public UserCenterJsInterface(Activity activity, AlWebView webView, ViceDialog dialog, String uid, Callback<Void> callback) {
        this.activity = activity;
        this.webView = webView;
        this.dialog = dialog;
        this.uid = uid;
        this.callback = callback;
    }

    @Keep
    @JavascriptInterface
    public String getUid() {
        return uid;
    }

    @Keep
    @JavascriptInterface
    public void openUrl(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LinkOpener.open(activity, webView, url);
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void onResult(final int code, final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new AlResult<Void>(code, code == AlResult.SUCCESS, message));
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void close() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    @Keep
    @JavascriptInterface
    public void closeAll() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                WindowUtils.closeAll(activity);
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
