package cn.m4399.operate.component;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.app.AbsFragment;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.component.webview.AlWebView;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.DialogFragment;

/**
 * A full-screen dialog fragment showing the page named by HtmlFragment.KEY_ENTRY_URL. initView
 * runs once the web view is ready; the page loads in onViewCreated. A failed load shows the error
 * view and calls onLoadError. Hosted in an activity it behaves as a plain fragment.
 */
public class HtmlFullScreenFragment extends DialogFragment {
    public View errorView;
    public View rootView;
    public String url;
    public AlWebView webView;
    public HtmlFullScreenFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                HtmlFullScreenFragment.this.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments() == null ? null : getArguments().getString(HtmlFragment.KEY_ENTRY_URL);
        rootView = inflater.inflate(getLayoutId(), container, false);
        webView = rootView.findViewById(ResUtils.id("m4399_id_webview"));
        errorView = rootView.findViewById(ResUtils.id("m4399_id_error_view"));
        webView.prepare();
        webView.loadCallback = new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                if (!result.success()) {
                    webView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    onLoadError(url, result.message());
                }
            }
        };
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.loadPage(url);
    }

    /** Leaves the page: dismisses the dialog, or ends the host activity. */
    public void exit() {
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public View findView(int id) { return rootView.findViewById(id); }
    public int getLayoutId() { return ResUtils.layout("m4399_ope_support_fragment_html"); }

    public String getTitle() {
        Object title = getArguments() == null ? null : getArguments().get(AbsFragment.KEY_FRAGMENT_TITLE);
        return title instanceof Integer ? getString((Integer) title) : title == null ? null : title.toString();
    }

    public void initView() {}

    public boolean onBackPressed() {
        if (!webView.goBack(url)) {
            exit();
        }
        return true;
    }

    public void onLoadError(String url, String description) {}
}
