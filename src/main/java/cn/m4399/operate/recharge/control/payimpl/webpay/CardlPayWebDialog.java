/*
 * Hosts a payment page in a full-screen, non-cancelable dialog fragment and turns the WebView's
 * page starts and load errors into PayCallback results. newInstance stores the URL in the
 * arguments. setCallback must be called before the dialog is shown, because the web client uses
 * the callback without a null check. A page URL containing pay_info_display.php reports code 4000,
 * one containing ac=display goes to onRedirect, other pages show a progress dialog, and a load
 * error reports 7001. Each of these outcomes runs finishLoading, which sets the shared finished
 * flag that silences onCancel and stops any later page.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.support.app.ProgressDialog;

public class CardlPayWebDialog extends DialogFragment {

    public PayCallback callback;
    public ProgressDialog progressDialog;
    public View rootView;
    /**
     * Set once an outcome has been delivered. onCancel and onPageStarted both read it.
     */
    public boolean finished = false;

    public static CardlPayWebDialog newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        CardlPayWebDialog dialog = new CardlPayWebDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is reported only while finished is still false, so the caller does not get a
        // cancel after a result.
        if (!finished) callback.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent full-screen theme without a title makes the dialog cover the host
        // activity.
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

        // Dismisses a progress dialog that finishLoading has not already cleared, for example when
        // the view goes away in the middle of a load.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void setupWebView() {
        WebView webview = (WebView) rootView.findViewById(ResUtils.viewId("pay_webview"));
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webview.setWebViewClient(new CardlPayWebViewClient());
        // The WebView stays invisible: the user sees only the progress dialog, and the outcome is
        // read from the URLs the page moves through.
        webview.setVisibility(View.INVISIBLE);
        webview.loadUrl(getArguments().getString("url"));
    }

    public class CardlPayWebViewClient extends WebViewClient {

        /**
         * Stops the current load, drops the progress dialog and dismisses the fragment, then marks
         * it finished. Any page start still in flight after that only stops loading again.
         */
        private void finishLoading(WebView view) {
            view.stopLoading();

            // Remove loading view.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            dismiss();
            finished = true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.trace("onPageStarted: " + url);
            // A page start after an outcome, such as a redirect already under way, must not
            // deliver a second result.
            if (finished) {
                finishLoading(view);
                return;
            }

            // Cardlpay succeed.
            if (matchesUrl(url, "pay_info_display.php")) {
                callback.onResult(4000, PayResult.messageOf(4000));
                // Succeed, quit.
                finishLoading(view);
            }
            else if (matchesUrl(url, "ac=display")) {
                // The full URL goes to the caller and the dialog closes without a pay result.
                callback.onRedirect(url);
                finishLoading(view);
            } else if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog =
                        new ProgressDialog(getActivity(),
                                ResUtils.stringId("m4399_rec_on_recharging"));
                progressDialog.show();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error reported here ends the flow with code 7001 and a failure message.
            callback.onResult(7001, ResUtils.getString(ResUtils
                    .stringId("m4399_rec_result_failed_pay_online")));

            finishLoading(view);
        }

        /**
         * The pattern is a fragment, such as a file name or a query pair, that may appear anywhere
         * in the URL.
         */
        private boolean matchesUrl( String url, String url2) {
            return StringUtils.contains(url, url2);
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
                            })
                    .create()
                    .show();
        }
    }
}
