package cn.m4399.operate.support.component.webview;

public class WebOauthListener {
    public void onLoadUrl(String url, String state) {}
    public void onResponse(String url, String content) {}
}
