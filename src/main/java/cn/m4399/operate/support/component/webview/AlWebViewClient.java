package cn.m4399.operate.support.component.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.support.AlResult;

/**
 * Hands the page listener its callback and matched urls, opens other schemes outside, and tells the
 * web view's load callback how each main-frame load ended.
 */
public class AlWebViewClient extends WebViewClient {
    public final Context context;
    public final AlWebView webView;
    private boolean failed;

    public AlWebViewClient(Context context, AlWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebPageListener pages = webView.pageListener;
        if (pages != null) {
            String callbackUrl = pages.callbackUrl();
            if (callbackUrl != null && url.startsWith(callbackUrl)) {
                pages.onCallback(view, url);
                return true;
            }
            String key = pages.matchKey();
            if (key != null && url.contains(key)) {
                pages.onMatched(view, url);
                return true;
            }
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }
        if (webView.oauthListener != null) {
            webView.oauthListener.onLoadUrl(view.getUrl(), url);
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        failed = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!failed && webView.loadCallback != null) {
            webView.loadCallback.onResult(AlResult.OK);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            fail(error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (request.isForMainFrame()) {
            fail(response.getStatusCode(), response.getReasonPhrase());
        }
    }

    private void fail(int code, String description) {
        failed = true;
        if (webView.loadCallback != null) {
            webView.loadCallback.onResult(new AlResult<Void>(code, false, description));
        }
    }
}
