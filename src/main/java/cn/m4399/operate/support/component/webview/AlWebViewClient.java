package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.webkit.WebViewClient;

public class AlWebViewClient extends WebViewClient {
    public final Context context;
    public final AlWebView webView;

    public AlWebViewClient(Context context, AlWebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
