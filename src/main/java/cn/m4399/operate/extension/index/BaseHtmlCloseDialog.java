package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.view.View;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

/** An HtmlDialog with an error view that can close itself and the dialogs below it. */
public class BaseHtmlCloseDialog extends HtmlDialog {
    public View errorView;

    public BaseHtmlCloseDialog(Activity activity, String url, int mode, AbsDialog.DialogBuilder builder) {
        super(activity, url, mode, builder);
    }

    public void closeAll() { throw new UnsupportedOperationException("m4399"); }
    public void onCheckResponse(String url, String content) { throw new UnsupportedOperationException("m4399"); }
}
