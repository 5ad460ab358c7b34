package cn.m4399.operate.support.app;

import android.content.Context;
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
    public void addJavascriptInterface(Object jsInterface, String name) { webView.addJavascriptInterface(jsInterface, name); }
    public void addJsHandler(Object jsHandler, String name) { webView.addJavascriptInterface(jsHandler, name); }
    public void initViews() {}
    public void onCreateContent() {}
    public void setupView() {}
    public void setupWebView() {}
}
