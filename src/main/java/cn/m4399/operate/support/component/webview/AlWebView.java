package cn.m4399.operate.support.component.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The SDK's WebView: JS bridges, user agent, script calls and page loading with listeners. */
public class AlWebView extends WebView {
    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() { throw new UnsupportedOperationException("m4399"); }
    public void addJsInterface(Object jsInterface, String name) { addJavascriptInterface(jsInterface, name); }
    public void addJsObject(Object jsInterface, String name) { addJavascriptInterface(jsInterface, name); }
    public String getUserAgent() { return getSettings().getUserAgentString(); }
    public void appendUserAgent(String suffix) { getSettings().setUserAgentString(getUserAgent() + " " + suffix); }
    public void executeJs(String script) { evaluateJavascript(script, null); }
    public void loadJs(String script) { evaluateJavascript(script, null); }
    public void runScript(String script) { evaluateJavascript(script, null); }
    public void evaluate(String script, WebOauthListener oauthListener, WebPageListener pageListener) { throw new UnsupportedOperationException("m4399"); }
    public void load(Object page) { throw new UnsupportedOperationException("m4399"); }
    public void load(Object page, WebOauthListener oauthListener, WebPageListener pageListener) { throw new UnsupportedOperationException("m4399"); }
    public void loadPage(Object page) { throw new UnsupportedOperationException("m4399"); }
    public boolean goBack(Object page) { throw new UnsupportedOperationException("m4399"); }
    public void setDownloader(Object downloader) { throw new UnsupportedOperationException("m4399"); }

    public static class ChromeClient extends WebChromeClient {
        public final AlWebView webView;

        public ChromeClient(AlWebView webView) {
            this.webView = webView;
        }
    }
}
