package cn.m4399.operate.support.app;

import cn.m4399.operate.support.component.webview.AlWebView;
import android.app.Activity;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.support.Callback;

public class HtmlFragment extends Fragment {
    public View errorView;
    public Object pageConfig;
    public View root;
    public String url;
    public AlWebView webView;
    public HtmlFragment() {}
    public static Builder builder() { throw new UnsupportedOperationException("m4399"); }
    public void close() { throw new UnsupportedOperationException("m4399"); }
    public <V extends View> V findView(int id) { throw new UnsupportedOperationException("m4399"); }
    public void finish() { throw new UnsupportedOperationException("m4399"); }
    public int getLayoutId() { throw new UnsupportedOperationException("m4399"); }
    public void handleResult(int i) {}
    public boolean initData() { throw new UnsupportedOperationException("m4399"); }
    public void initView() {}
    public boolean onBackPressed() { throw new UnsupportedOperationException("m4399"); }
    public void onClosed() {}
    public void onError(String string, String string2) {}
    public void onLoadUrl(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public void setLoadCallback(Callback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
    public void setupPage() {}

    /** Opens an HtmlFragment (or a subclass) with its url, title and mode. */
    public static class Builder {
        public Class<? extends Fragment> fragmentClass;
        public int mode;
        public String title;
        public String url;
        public Builder fragment(Class<? extends Fragment> fragmentClass) { this.fragmentClass = fragmentClass; return this; }
        public Builder mode(int mode) { this.mode = mode; return this; }
        public Builder title(String title) { this.title = title; return this; }
        public Builder url(String url) { this.url = url; return this; }
        public void show(FragmentActivity activity) { throw new UnsupportedOperationException("m4399"); }
        public void show(FragmentActivity activity, Class<? extends Activity> activityClass) { throw new UnsupportedOperationException("m4399"); }
        public void start(Activity activity, int requestCode, Class<? extends Activity> activityClass) { throw new UnsupportedOperationException("m4399"); }
    }
}
