package cn.m4399.operate.support.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.m4399.operate.AppDownloader;
import cn.m4399.operate.support.Callback;

/** The SDK's WebView: JS bridges, user agent, script calls and page loading with listeners. */
public class AlWebView extends WebView {
    /** Told of each main-frame load: AlResult.OK when the page finished, a failure with the error code otherwise. */
    public Callback<Void> loadCallback;
    public WebOauthListener oauthListener;
    public WebPageListener pageListener;

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void prepare() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new AlWebViewClient(getContext(), this));
        setWebChromeClient(new ChromeClient(this));
    }

    public void addJsInterface(Object jsInterface, String name) { addJavascriptInterface(jsInterface, name); }
    public void addJsObject(Object jsInterface, String name) { addJavascriptInterface(jsInterface, name); }
    public String getUserAgent() { return getSettings().getUserAgentString(); }
    public void appendUserAgent(String suffix) { getSettings().setUserAgentString(getUserAgent() + " " + suffix); }
    public void executeJs(String script) { evaluateJavascript(script, null); }
    public void loadJs(String script) { evaluateJavascript(script, null); }
    public void runScript(String script) { evaluateJavascript(script, null); }

    /** Runs the script; its value goes to the oauth listener, and a page whose url holds the listener's key is matched. */
    public void evaluate(String script, final WebOauthListener oauthListener, final WebPageListener pageListener) {
        final String url = getUrl();
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (oauthListener != null) {
                    oauthListener.onResponse(url, value);
                }
            }
        });
        if (pageListener != null && url != null && pageListener.matchKey() != null
                && url.contains(pageListener.matchKey())) {
            pageListener.onMatched(this, url);
        }
    }

    /** Loads a url, or the page of a PageConfig. */
    public void load(Object page) {
        String url = page instanceof PageConfig ? ((PageConfig) page).url : (String) page;
        if (url != null) {
            loadUrl(url);
        }
    }

    public void load(Object page, WebOauthListener oauthListener, WebPageListener pageListener) {
        this.oauthListener = oauthListener;
        this.pageListener = pageListener;
        load(page);
    }

    public void loadPage(Object page) { load(page); }

    /** Steps back in the page history; false when there is none left. */
    public boolean goBack(Object page) {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void setDownloader(final AppDownloader downloader) {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloader.download(url);
            }
        });
    }

    /** What an html page shows: its url and title. */
    public static class PageConfig {
        public final String url;
        public final CharSequence title;

        public PageConfig(String url, CharSequence title) {
            this.url = url;
            this.title = title;
        }
    }

    public static class ChromeClient extends WebChromeClient {
        public final AlWebView webView;

        public ChromeClient(AlWebView webView) {
            this.webView = webView;
        }
    }
}
