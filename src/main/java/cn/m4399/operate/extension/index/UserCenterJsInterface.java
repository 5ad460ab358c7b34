package cn.m4399.operate.extension.index;

import android.app.Activity;
import cn.m4399.operate.extension.person.ViceDialog;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.component.webview.AlWebView;

public class UserCenterJsInterface {
    public UserCenterJsInterface(Activity activity, AlWebView alWebView, ViceDialog viceDialog, String string, Callback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
}
