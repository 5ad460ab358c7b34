package cn.m4399.operate.support.component.webview;

import android.webkit.WebView;

public interface WebPageListener {
    default String callbackUrl() { return null; }
    default String matchKey() { return null; }
    default void onCallback(WebView webView, String url) {}
    default void onMatched(WebView webView, String url) {}
}
