/*
 * Runs a web-based payment from order to final result. pay() requests an order through
 * IdCardVerifier, takes the order id from the returned URL and hands that URL to the subclass's
 * openWebPage, which shows a dialog wired to the shared callback. The dialog reports back through
 * that callback: leaving the page or a direct result ends the payment through finishWithResult,
 * while a captured display URL starts loadAcDisplayUrl. That method fetches JSON from the URL and
 * passes it to the subclass's handleResult. payId and orderId are inherited fields read by every
 * path that builds a PayResult; orderId is assigned only when the order request succeeds.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import cn.m4399.operate.ApiUrls;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.AbsPayImpl;
import cn.m4399.operate.IdCardVerifier;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OrderRequest;
import cn.m4399.operate.PayCallback;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StatsReporter;
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.WebPayChannel;
import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.app.ProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebPayImpl extends AbsPayImpl {
    /**
     * One callback instance is shared with whichever dialog openWebPage shows; each method turns a
     * dialog event into either a final PayResult or a follow-up request.
     */
    public PayCallback callback = new PayCallback() {
        @Override
        public void onLeave() {
            // Leaving the page ends with code 9002, a localized leave message and an empty string
            // as the last PayResult argument.
            PayResult payResult = new PayResult(payId,
                    9002,
                    ResUtils.text(ResUtils.string("m4399_rec_result_leave_wap")),
                    orderId,
                    "");
            finishWithResult(payResult);
        }

        @Override
        public void onResult(int code, String message) {
            // The dialog's own code and message pass through unchanged.
            PayResult payResult = new PayResult(payId, code, message, orderId, "");
            finishWithResult(payResult);
        }

        @Override
        public void onAcDisplayUrl(String url) {
            // The payment is not finished here; its final status comes only after the request made
            // by loadAcDisplayUrl completes.
            loadAcDisplayUrl(url);
        }
    };

    /**
     * Subclasses choose which dialog shows the page and must attach callback to it, or dialog
     * events never reach this class.
     */
    public abstract void openWebPage(int payType, String url);

    /**
     * 处理 wap 支付结果
     */
    public abstract void handleResult(String url, JSONObject response);

    public BaseWebPayImpl(FragmentActivity activity, int payType) {
        super(activity, payType);
        // Subclasses that assign their own channel after super() returns, such as CardPayImpl,
        // replace this WebPayChannel.
        channel = new WebPayChannel();
    }

    /**
     * The GET goes to ApiUrls.resolve(url), but handleResult receives the unresolved url, so
     * subclasses look for markers such as "msg=" in the URL the dialog captured.
     */
    public void loadAcDisplayUrl(final String url) {
        Logger.debug("WebPayImpl, onCaptureAcDisplayUrl: " + url);
        final ProgressDialog progress = new ProgressDialog(activity,
                ResUtils.string("m4399_rec_on_parsing_result"));
        new AsyncHttpClient().get(ApiUrls.resolve(url), new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is dismissed in onFinish, which runs after the
                // success or failure callback.
                progress.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logger.debug("onCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                // Only a response parsed as a JSONObject reaches the subclass's result rules.
                handleResult(url, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Logger.debug("onCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                // Both failure overloads, plain-text body and JSON error body, end in
                // onLoadFailed, so a failed request finishes the payment with code 3003.
                this.onLoadFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Logger.debug("onCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                this.onLoadFailed();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (progress != null)
                    progress.dismiss();
            }

            // Unlike the callback paths, which pass an empty string, this result passes null as
            // the last PayResult argument.
            private void onLoadFailed() {
                PayResult payResult = new PayResult(payId,
                        3003,
                        PayResult.messageOf(3003),
                        orderId,
                        null);
                finishWithResult(payResult);
            }
        });
    }

    @Override
    public boolean pay() {
        // The order flow runs only when the inherited pay() returns false; the method returns true
        // in both cases.
        if (!super.pay()) {
            // payId, converted to a string, serves as the pay session id for the order parameters.
            final RequestParams params = buildParams(String.valueOf(payId), rechargeConfig);
            new IdCardVerifier<String>(activity,
                    new OrderRequest<>(params),
                    new IdCardVerifier.ResultCallback<String>() {
                        @Override
                        public void onResult(boolean isSuccess, int code, String message,
                                             final String url) {
                            if (isSuccess) {
                                // The order id is extracted from the returned URL with
                                // StringUtils.between on the markers "order=" and "&";
                                // onOrderCreated then runs before the page opens.
                                orderId = StringUtils.between(url, "order=", "&");
                                onOrderCreated();
                                openWebPage(payId, url);
                            } else {
                                // A failed order is reported under "pay.order" with the request
                                // params and the code, message and URL. A JSONException skips only
                                // this report, not the result handling below.
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("params", params.toString());
                                    RequestParams resp = new RequestParams();
                                    resp.put("statusCode", code);
                                    resp.put("errorResponse", message);
                                    resp.put("url", url);
                                    data.put("response", resp.toString());
                                    StatsReporter.report("pay.order", data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Code 4002 ends with the predefined PayResult.ORDER_DENIED; any
                                // other failure code goes to onOrderError with the server message.
                                if (code == 4002) {
                                    finishWithResult(PayResult.ORDER_DENIED);
                                } else {
                                    onOrderError(message);
                                }
                            }
                        }
                    })
                    .retryWithMessage(
                            ResUtils.text(ResUtils.string("m4399_rec_on_processing"))
                    );
        }
        return true;
    }
}
