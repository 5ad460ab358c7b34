package cn.m4399.operate.support.app;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.WebOauthListener;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.support.Callback;

/**
 * A fragment showing the web page named by KEY_ENTRY_URL. initView finds and prepares the web view
 * (subclasses add their bridges in initView or before super.onViewCreated); onViewCreated runs
 * setupPage, which loads the page. A failed load shows the error view and calls onError.
 */
public class HtmlFragment extends AbsFragment {
    public static final String KEY_ENTRY_URL = "HtmlFragment.KEY_ENTRY_URL";
    public static final String KEY_MODE = "HtmlFragment.KEY_MODE";
    public View errorView;
    public AlWebView.PageConfig pageConfig;
    public View root;
    public String url;
    public AlWebView webView;
    private Callback<Void> loadCallback;
    public HtmlFragment() {}
    public static Builder builder() { return new Builder(); }

    @Override
    public void close() {
        onClosed();
        super.close();
    }

    @Override
    public int getLayoutId() { return ResUtils.layout("m4399_ope_support_fragment_html"); }
    public void handleResult(int requestCode) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleResult(requestCode);
    }

    @Override
    public boolean initData() {
        url = getArguments() == null ? null : getArguments().getString(KEY_ENTRY_URL);
        pageConfig = new AlWebView.PageConfig(url, getFragmentTitle());
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void initView() {
        root = rootView;
        webView = findView(ResUtils.id("m4399_id_webview"));
        errorView = findView(ResUtils.id("m4399_id_error_view"));
        webView.prepare();
        webView.loadCallback = new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                if (!result.success()) {
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    onError(String.valueOf(result.code()), result.message());
                }
                if (loadCallback != null) {
                    loadCallback.onResult(result);
                }
            }
        };
        View bar = findView(ResUtils.id("m4399_navigation_bar"));
        if (bar != null) {
            new NavigationBar(bar).title(pageConfig.title).back(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPage();
    }

    @Override
    public boolean onBackPressed() {
        if (!webView.goBack(pageConfig)) {
            close();
        }
        return true;
    }

    public void onClosed() {}

    /** By default a tap on the error view loads the page again. */
    public void onError(String code, String description) {
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.load(url);
            }
        });
    }

    /** Each page the web view moves to becomes the fragment's url. */
    public void onLoadUrl(String from, String url) { this.url = url; }
    public void setLoadCallback(Callback<Void> callback) { loadCallback = callback; }

    public void setupPage() {
        webView.load(pageConfig, new WebOauthListener() {
            @Override
            public void onLoadUrl(String from, String url) {
                HtmlFragment.this.onLoadUrl(from, url);
            }
        }, null);
    }

    /** Opens an HtmlFragment (or a subclass) with its url, title and mode. */
    public static class Builder {
        public Class<? extends Fragment> fragmentClass = HtmlFragment.class;
        public int mode;
        public String title;
        public String url;
        public Builder fragment(Class<? extends Fragment> fragmentClass) { this.fragmentClass = fragmentClass; return this; }
        public Builder mode(int mode) { this.mode = mode; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder url(String url) { this.url = url; return this; }

        private Bundle arguments() {
            Bundle args = new Bundle();
            args.putString(KEY_ENTRY_URL, url);
            args.putString(KEY_FRAGMENT_TITLE, title);
            args.putInt(KEY_MODE, mode);
            return args;
        }

        /** A dialog fragment shows over the activity; any other fragment opens in OperateActivity. */
        public void show(FragmentActivity activity) {
            Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                    .instantiate(activity.getClassLoader(), fragmentClass.getName());
            if (fragment instanceof DialogFragment) {
                fragment.setArguments(arguments());
                ((DialogFragment) fragment).show(activity.getSupportFragmentManager(), fragmentClass.getName());
            } else {
                show(activity, OperateActivity.class);
            }
        }

        public void show(FragmentActivity activity, Class<? extends AbsActivity> activityClass) { start(activity, 0, activityClass); }

        public void start(Activity activity, int theme, Class<? extends AbsActivity> activityClass) {
            AbsActivity.builder(activity, activityClass).fragment(fragmentClass).extras(arguments()).theme(theme).start();
        }
    }
}
