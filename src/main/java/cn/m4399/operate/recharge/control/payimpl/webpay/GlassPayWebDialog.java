package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PayCallback;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StatsReporter;
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlassPayWebDialog extends DialogFragment {

    public PayCallback callback;

    // 已加载
    public boolean launchedWechat;

    // 等待跳转
    public String pendingScheme;

    public ProgressDialog progressDialog;
    public View rootView;

    /**
     * Set by finishLoading. While it is true, page starts only stop loading and onCancel stays
     * silent.
     */
    public boolean finished = false;

    public static GlassPayWebDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        GlassPayWebDialog dialog = new GlassPayWebDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is reported only while no outcome has been delivered.
        if (!finished) callback.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent full-screen theme without a title covers the host activity, and
        // setCancelable(false) blocks back presses and outside taps.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the host activity is no longer usable, nothing is inflated and the WebView is never
        // set up.
        if (ActivityUtils.isInvalid(getActivity())) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(ResUtils.layoutId("m4399_rec_page_pay_web"), container, false);

        setupWebView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses a progress dialog that finishLoading has not already cleared.
        if (progressDialog != null) progressDialog.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs only after a successful external launch. When the activity resumes, for
        // example on return from the other app, the dialog closes and the stored link goes to
        // onRedirect. dismissAllowingStateLoss allows this even when the host's state was already
        // saved.
        if (launchedWechat) {
            dismissAllowingStateLoss();
            callback.onRedirect(pendingScheme);
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        WebView webview = (WebView) rootView.findViewById(ResUtils.viewId("pay_webview"));
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webview.setWebViewClient(new GlassPayWebViewClient());
        webview.setVisibility(View.INVISIBLE);
        // The header is attached to this initial load of the URL.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "http://pay.sdkvendor.example");
        webview.loadUrl(getArguments().getString("url"), extraHeaders);

    }

    public class GlassPayWebViewClient extends WebViewClient {

        /**
         * Uses dismissAllowingStateLoss, so WebView callbacks can end the flow even after the
         * host's state was saved.
         */
        private void finishLoading(WebView view) {
            view.stopLoading();

            // stop loading spinner.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            dismissAllowingStateLoss();
            finished = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // After an outcome, any further page start only stops loading.
            if (finished) {
                finishLoading(view);
                return;
            } else if (matchesUrl(url, "pay_info_display.php")) {
                callback.onResult(4000, PayResult.messageOf(4000));
                // Succeed, quit.
                finishLoading(view);
            } else if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog =
                        new ProgressDialog(getActivity(),
                                ResUtils.stringId( "m4399_rec_launching_wxapp"));
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The "weixin://" protocol is used to launch WeChat.
            Logger.log("%s, %s", description, failingUrl);
            if (failingUrl.startsWith("weixin://")) {
                // The intent carries only the link as its data, so the system picks the app
                // registered for that scheme. If none is installed, startActivity throws and the
                // catch below reports a failure.
                Intent intent = new Intent();
                try {
                    intent.setData(Uri.parse(failingUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    // The failed launch is reported with its exception text and any intent extras
                    // before the caller gets 7001.
                    JSONObject report = new JSONObject();
                    try {
                        Bundle bundle = intent.getExtras();
                        if (bundle != null) {
                            report.put("params", bundle.toString());
                        }
                        report.put("reason", e.toString());
                        StatsReporter.report("pay.third.wechat.launch_app", report);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                    callback
                            .onResult(7001,
                                    ResUtils.getString( ResUtils.stringId("m4399_rec_wx_pay_failed_miss_protocol")));
                    finishLoading(view);
                    return;
                }
                // On success the dialog stays open and no result is delivered yet. onResume
                // completes the flow with this link.
                pendingScheme = failingUrl;
                launchedWechat = true;
            } else {
                // Other errors are reported with their status code, the description when present,
                // and the URL, serialized through RequestParams into one JSON field. The caller
                // then gets 7001.
                JSONObject report = new JSONObject();
                try {
                    RequestParams params = new RequestParams();
                    params.put("statusCode", errorCode);
                    if (description != null) {
                        params.put("errorResponse", description);
                    }
                    params.put("url", failingUrl);
                    report.put("response", params.toString());
                    StatsReporter.report("pay.third.wechat.request_scheme", report);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback
                        .onResult(7001,
                                ResUtils.getString( ResUtils.stringId("m4399_rec_wx_pay_failed_miss_protocol")));
                finishLoading(view);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       SslError error) {
            new AlertDialog.Builder(view.getContext())
                    .setTitle(ResUtils.getString(ResUtils.stringId("m4399_ope_ssl_error")))
                    .setMessage(ResUtils.getString(ResUtils.stringId("m4399_ope_ssl_error_code")))
                    .setPositiveButton(ResUtils.getString(ResUtils.stringId("m4399_ope_continue")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(ResUtils.getString(ResUtils.stringId("m4399_ope_cancel")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                    dialog.dismiss();
                                }
                            }).create().show();
        }

        /**
         * The pattern is a fragment that may appear anywhere in the URL.
         */
        private boolean matchesUrl(String url, String url2) {
            return StringUtils.contains(url, url2);
        }
    }
}
