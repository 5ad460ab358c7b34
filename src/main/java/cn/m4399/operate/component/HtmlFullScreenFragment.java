package cn.m4399.operate.component;

import cn.m4399.operate.support.component.webview.AlWebView;
import android.view.View;
import androidx.fragment.app.DialogFragment;

public class HtmlFullScreenFragment extends DialogFragment {
    public View errorView;
    public View rootView;
    public String url;
    public AlWebView webView;
    public HtmlFullScreenFragment() {}
    public void exit() { throw new UnsupportedOperationException("m4399"); }
    public View findView(int i) { throw new UnsupportedOperationException("m4399"); }
    public int getLayoutId() { throw new UnsupportedOperationException("m4399"); }
    public String getTitle() { throw new UnsupportedOperationException("m4399"); }
    public void initView() {}
    public boolean onBackPressed() { throw new UnsupportedOperationException("m4399"); }
    public void onLoadError(String string, String string2) {}
}
