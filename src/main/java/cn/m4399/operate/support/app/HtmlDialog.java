package cn.m4399.operate.support.app;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.component.webview.AlWebView;

/**
 * A dialog showing a web page. initView runs onCreateContent, which runs setupView: it finds the
 * web view, prepares it (setupWebView), titles the navigation bar and calls initViews; initData
 * then loads the url, so bridges added in any of these hooks are there before the page.
 */
public class HtmlDialog extends AbsDialog {
    public AlWebView webView;
    public String url;
    public int mode;

    public HtmlDialog(Context context, String url, int mode, AbsDialog.DialogBuilder builder) {
        super(context, builder.layout != 0 ? builder : builder.layout(ResUtils.layout("m4399_ope_support_fragment_html")));
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void initView() { onCreateContent(); }

    @Override
    public void initData() { webView.load(url); }

    @Override
    public void onBackPressed() {
        if (!webView.goBack(url)) {
            super.onBackPressed();
        }
    }

    /** Makes the dialog a panel as wide as the screen is high, on the right of a landscape screen. */
    public void adaptLandscape() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Math.min(metrics.widthPixels, metrics.heightPixels);
        params.gravity = Gravity.END;
        getWindow().setAttributes(params);
    }

    public void addJavascriptInterface(Object jsInterface, String name) { webView.addJavascriptInterface(jsInterface, name); }
    public void addJsHandler(Object jsHandler, String name) { webView.addJavascriptInterface(jsHandler, name); }
    public void initViews() {}
    public void onCreateContent() { setupView(); }

    public void setupView() {
        webView = findViewById(ResUtils.id("m4399_id_webview"));
        setupWebView();
        View bar = findViewById(ResUtils.id("m4399_navigation_bar"));
        if (bar != null) {
            new NavigationBar(bar).title(getTitleText()).back(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        initViews();
    }

    public void setupWebView() {
        webView.prepare();
        webView.loadCallback = new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                onPageLoaded(result);
            }
        };
    }

    /** A failed page is replaced by the layout's error view; tapping it loads the url again. */
    public void onPageLoaded(AlResult<Void> result) {
        final View error = findViewById(ResUtils.id("m4399_id_error_view"));
        if (result.success() || error == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.load(url);
            }
        });
    }

    private CharSequence getTitleText() {
        return builder.titleId != 0 ? getContext().getText(builder.titleId) : builder.title;
    }
}
