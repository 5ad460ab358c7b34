/*
 * Full-screen dialog that hosts the payment page in a WebView and watches each page load for
 * marker strings that end the flow. PayWebViewClient reports a "pay_info_display.php" load as
 * result 4000, passes an "ac=display" URL to callback.onAcDisplayUrl, and turns load errors into
 * 7001. Each of these paths ends in finishLoading, which stops the load, dismisses the dialog and
 * sets finished. The finished flag is shared with onCancel, the back-key confirmation and
 * onPageStarted, so they stop reporting once the flow has ended. callback must be set through
 * setCallback before any page event, since it is used without a null check.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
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
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPayWebDialog extends DialogFragment {
    /**
     * Inflated in onCreateView; initWebView finds the WebView inside it, so it must be assigned
     * first.
     */
    public View rootView;
    /**
     * Set by finishLoading or by confirming the back-key prompt; while false, a cancel counts as
     * leaving the payment.
     */
    public boolean finished = false;
    /**
     * Created only when an activity is attached. It is shown while intermediate pages load and
     * hidden when a page finishes; finishLoading dismisses and clears it, and onDestroyView
     * dismisses it.
     */
    public ProgressDialog progressDialog;

    public PayCallback callback;

    /**
     * isNormalPay is stored under "card_type", url under "url" and requestCode under "id". Keeping
     * them in the arguments bundle lets a recreated fragment still read them.
     */
    public static NormalPayWebDialog newInstance(boolean isNormalPay, String url, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean("card_type", isNormalPay);
        args.putString("url", url);
        args.putInt("id", requestCode);
        NormalPayWebDialog fragment = new NormalPayWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel before the flow has ended is reported as leaving the payment.
        if (!finished)
            callback.onLeave();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With an invalid activity this falls back to the default view, skipping WebView setup and
        // the back-key listener.
        if (ActivityUtils.isInvalid(getActivity()))
            return super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(ResUtils.layout("m4399_rec_page_pay_web"), container, false);

        // 加载中
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity(), ResUtils.string("m4399_rec_on_opening_web"));
            progressDialog.show();
        }
        // Must run after rootView is assigned, because initWebView looks up the WebView inside it.
        initWebView();

        // 点击返回键时确认是否放弃支付
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only a back-key release that is not a repeat is handled, so holding the key does
                // not stack several confirmations.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    if (!finished) {
                        AbsDialog.Builder builder = new AbsDialog.Builder()
                                .setTitle(ResUtils.string("m4399_rec_pay_web_promot"))
                                .setNegative(ResUtils.string("m4399_rec_pay_web_cancel"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositive(ResUtils.string("m4399_rec_pay_web_ok"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface confirmDialog, int which) {
                                                confirmDialog.dismiss();
                                                // 用户点击了确定，即取消支付了
                                                dialog.cancel();
                                                callback.onLeave();
                                                // Marks the flow finished so that later page events
                                                // and cancels are not reported.
                                                finished = true;
                                            }
                                        });
                        new ConfirmDialog(
                                NormalPayWebDialog.this.getActivity(),
                                builder,
                                ResUtils.text(ResUtils.string("m4399_rec_pay_web_message"))
                        ).show();
                        // Consuming the key keeps the dialog open until the user confirms. Once
                        // finished is set, returning false leaves the back key to its default
                        // handling.
                        return true;
                    }
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Covers a dialog still showing when the view is torn down without finishLoading having
        // run.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView webView = rootView.findViewById(ResUtils.id("pay_webview"));
        WebSettings settings = webView.getSettings();
        // js
        settings.setJavaScriptEnabled(true);
        // 放大支持
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // 存储（可以读取localStorge）
        settings.setDomStorageEnabled(true);
        // 支持文件访问
        settings.setAllowFileAccess(true);
        // 使用缓存
        settings.setAppCacheEnabled(true);
        // https中只兼容显示http://的图片等内容，不加载http://的脚本
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // Mixed-content modes exist only from API 21, which is the first level above
            // KITKAT_WATCH.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new PayWebViewClient());
        // 内容加载以后才显示，见 PayWebViewClient 中的 onPageFinished。
        webView.setVisibility(View.INVISIBLE);
        // The page loads while the WebView is invisible and is revealed in onPageFinished.
        webView.loadUrl(getArguments().getString("url"));
    }

    public class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted: " + url);

            // After the flow has ended, any further navigation is stopped and the dialog dismissed
            // again, without reporting.
            if (finished) {
                finishLoading(view);
                return;
            }

            if (checkUrl(url, "pay_info_display.php")) {
                // A load of "pay_info_display.php" ends the payment with code 4000 and the stock
                // message from PayResult.
                callback.onResult(4000, PayResult.messageOf(4000));
            } else if (checkUrl(url, "ac=display")) {
                // 最后一环，结束
                callback.onAcDisplayUrl(url);
            } else {
                // Any other URL is an intermediate page: the progress dialog is shown again and
                // loading continues.
                if (progressDialog != null)
                    progressDialog.show();

                return;
            }

            // 加载结束，停止加载
            finishLoading(view);
        }

        /**
         * 隐藏进度指示器，关闭页面，标识加载结束
         */
        private void finishLoading(WebView view) {
            // Stopping the load keeps the marker page from rendering after the result has been
            // handed off.
            view.stopLoading();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the field keeps onPageFinished and onDestroyView from touching a
                // dismissed dialog; it is cleared only if it was showing at that moment.
                progressDialog = null;
            }
            NormalPayWebDialog.this.dismiss();
            finished = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 使页面可见
            view.setVisibility(View.VISIBLE);
            // when finishLoading url, hide progress for better ui
            if (progressDialog != null)
                progressDialog.hide();
            // Focus lets the page receive key input once it becomes visible.
            view.requestFocus();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // 上报请求的url及失败原因
            JSONObject data = new JSONObject();
            try {
                data.put("url", failingUrl);
                RequestParams resp = new RequestParams();
                if (description != null) {
                    resp.put("errorResponse", description);
                }
                resp.put("statusCode", errorCode);
                data.put("response", resp.toString());
                // The report key is built from the "id" argument; for example, an id of 5 gives
                // "pay.third.5.load_url".
                StatsReporter.report(
                        String.format("pay.third.%s.load_url", getArguments()
                                .getInt("id") + ""),
                        data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A load error ends the payment with 7001 and a localized load-error text, then closes
            // the dialog.
            callback.onResult(
                    7001,
                    ResUtils.text(ResUtils.string("m4399_rec_result_error_load_wap"))
            );
            finishLoading(view);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // 上报请求的url及失败原因
            JSONObject data = new JSONObject();
            try {
                data.put("url", view.getUrl());
                RequestParams resp = new RequestParams();
                if (error != null) {
                    resp.put("errorResponse", error.toString());
                }
                data.put("response", resp.toString());
                StatsReporter.report(
                        String.format("pay.third.%s.load_url", getArguments()
                                .getInt("id") + ""),
                        data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page with the certificate error is refused. The alert only informs the user:
            // callback is not called and finishLoading does not run, so the dialog stays open
            // without a result.
            handler.cancel();
            new AlertDialog.Builder(view.getContext())
                    .setTitle(ResUtils.text(ResUtils.string("m4399_ope_ssl_error")))
                    .setMessage(ResUtils.text(ResUtils.string("m4399_ope_ssl_error_code")))
                    .setNegativeButton(ResUtils.text(ResUtils.string("m4399_ope_cancel")),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }

    /**
     * The markers passed in, such as "ac=display", are pieces of a query string rather than URL
     * endings, so the check uses StringUtils.contains.
     */
    private boolean checkUrl(String url, String suffix) {
        return StringUtils.contains(url, suffix);
    }
}
