package cn.m4399.operate.support.app;

import android.content.Context;
import cn.m4399.operate.component.BBSJsInterface;
import cn.m4399.operate.extension.index.ComplaintsJSHandler;
import cn.m4399.operate.support.component.webview.AlWebView;

public class HtmlDialog extends AbsDialog {
    public AlWebView webView;
    public String url;
    public int mode;

    public HtmlDialog(Context context, String url, int mode, AbsDialog.DialogBuilder builder) {
        super(context, builder);
        this.url = url;
        this.mode = mode;
    }
    public void adaptLandscape() { throw new UnsupportedOperationException("m4399"); }
    public void addJavascriptInterface(BBSJsInterface bBSJsInterface, String string) { throw new UnsupportedOperationException("m4399"); }
    public void addJsHandler(ComplaintsJSHandler complaintsJSHandler, String string) { throw new UnsupportedOperationException("m4399"); }
    public void initViews() {}
    public void onCreateContent() {}
    public void setupView() {}
    public void setupWebView() {}
}
