/*
 * Runs one pay-server POST and turns the reply into a callback, stepping in for captcha and
 * identity checks along the way. sendRequest posts request.getParams() to the request URL and
 * hands a JSON body to handleOrderResponse, which switches on its "stat" field. "success" goes
 * straight to the callback with request.parse's result, and "request_unusual" opens a captcha
 * dialog whose image fetch and check share one cookie store. The idcard_* states open an addiction
 * dialog that can lead to coupon unlocking or real-name binding. errorFlags is shared by these
 * steps: one bit hides the progress dialog, and another is set after a passed captcha so the
 * resent request fails instead of asking again.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.m4399.operate.anti.AddictionDialog;
import cn.m4399.operate.aga.anti.view.IdCardNameEditText;
import cn.m4399.operate.aga.anti.view.IdCardSerialEditText;
import cn.m4399.operate.realname.auth.AuthConfig;
import cn.m4399.operate.realname.auth.AuthLabelApi;
import cn.m4399.operate.realname.auth.NameAuthDialog;
import cn.m4399.operate.component.BBSJsInterface;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.widget.FtnnIDCodeDialog;
import cn.m4399.operate.recharge.ui.widget.ToastHelper;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.app.ProgressDialog;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Request helper that handles captcha and anti-addiction responses and does the request automatically.
 *
 * @param <Type> data type for result.
 */
public class IdCardVerifier<Type> {
    /**
     * Inquiry success code.
     */
    public static final String STAT_SUCCESS = "success";

    /**
     * 请求错误代码，请求失败。
     */
    public static final String STAT_ERROR = "error";

    /**
     * 请求异常代码，需要输入验证码。
     */
    public static final String STAT_UNUSUAL = "request_unusual";

    /**
     * 重复标记。
     */
    public static final String STAT_REPEAT = "mark_repeat";

    /**
     * Bit flag: no progress dialog while requesting.
     */
    public static int FLAG_ID_REQUIRED = 0x0002;

    /**
     * Bit flag: captcha was already asked, don't ask again.
     */
    public static int FLAG_RETRY_REQUIRED = 0x0004;

    /**
     * Passed as the code on every successful result; nothing in this class assigns it.
     */
    public static int resultCode;

    public static int defaultFlag = 0x0001;

    /* Result callback */
    public interface ResultCallback<Type> {
        /**
         * succ is true only when stat is "success"; then ext holds request.parse's result.
         * Otherwise ext is null and code carries the failure code.
         */
        void onResult(boolean succ, int code, String message, Type ext);
    }

    public Activity activity;
    public PayRequest<Type> request;
    public ResultCallback<Type> callback;
    /**
     * Replaced in each onStart and dismissed in onFinish, both only when the id-required bit is
     * clear.
     */
    public ProgressDialog progressDialog;
    /**
     * Shared by requestCaptcha and verifyCaptcha so the captcha check goes out with the cookies
     * received with the image; sendRequest's client doesn't use it.
     */
    public PersistentCookieStore cookieStore;

    /**
     * Text for the progress dialog; it is kept between calls, so the resend after a captcha shows
     * the same text.
     */
    public String message;
    /**
     * Tested through hasIdRequiredFlag and hasRetryFlag. It starts at 0, so a caller that only
     * uses retryWithMessage gets a progress dialog and one captcha prompt.
     */
    public int errorFlags;

    /**
     * Created on the first captcha prompt and reused after that, while addictionDialog is replaced
     * on each idcard_* reply.
     */
    public FtnnIDCodeDialog idCodeDialog;
    public AddictionDialog addictionDialog;
    public NameAuthDialog nameAuthDialog;

    /**
     * Init with activity and request.
     *
     * @param activity Activity.
     * @param request Request implementation.
     */
    public IdCardVerifier(
            Activity activity,
            PayRequest<Type> request,
            ResultCallback<Type> callback) {
        this.activity = activity;
        this.request = request;
        this.callback = callback;
        // PersistentCookieStore keeps cookies in the activity's preferences, so they can outlive
        // this object.
        this.cookieStore = new PersistentCookieStore(activity);
    }

    /**
     * Start verify handler.
     *
     * @param flag    Bit flag of the verify option.
     * @param message Tips when loading.
     */
    public void startVerify(int flag, String message) {
        // Replaces all flags, unlike retryWithMessage, which keeps the current ones.
        this.message = message;
        this.errorFlags = flag;
        sendRequest();
    }

    public void retryWithMessage(String message) {
        this.message = message;

        sendRequest();
    }

    /**
     * Each call builds a new client and posts again, so after a captcha pass the whole request is
     * repeated rather than resumed.
     */
    public void sendRequest() {
        AsyncHttpClient client = new AsyncHttpClient();
        Logger.verbose("requestImpl params: { %s; %s }", request.getUrl(), request.getParams().toString());
        client.post(ApiUrls.resolve(request.getUrl()),
                request.getParams(),
                new JsonHttpResponseHandler() {
                    // Both onFailure overloads report 3002 with the no-network text: this one gets
                    // a non-JSON body, the next one a JSON error body.
                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            String responseString,
                            Throwable throwable
                    ) {
                        super.onFailure(statusCode, headers, responseString, throwable);

                        Logger.debug("requestImp, onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                        deliverResult(false,
                                3002,
                                ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_result_no_network")));
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable throwable,
                            JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.debug("requestImp, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                        deliverResult(false,
                                3002,
                                ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_result_no_network")));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Uses the same test as onStart, since the dialog exists only when the
                        // id-required bit is clear; the null check covers a null activity.
                        if (!hasIdRequiredFlag(errorFlags) && null != progressDialog) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                        if (!hasIdRequiredFlag(errorFlags) && null != activity) {
                            progressDialog = new ProgressDialog(activity, message);
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.debug("requestImp, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                        if (null != response) {
                            // A successful reply that produced no JSON object is reported as 3002
                            // with an empty message.
                            handleOrderResponse(response);
                        } else {
                            deliverResult(false, 3002, "");
                        }
                    }
                });
    }

    // request captcha image from pay server
    private void requestCaptcha() {
        // Replies whose content type isn't PNG or JPEG go to onFailure, which only shows a toast
        // and leaves the dialog as it was.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(cookieStore);
        String[] allowedTypes = new String[]{"image/png", "image/jpeg"};
        client.post(ApiUrls.resolve("https://pay.my.4399.com/sdk_pay_notify.php?ac=captcha"),
                new BinaryHttpResponseHandler(allowedTypes) {
                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers,
                                          byte[] binaryData,
                                          Throwable error) {
                        showToast(ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_id_refresh_no_network")));
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers,
                                          byte[] binaryData) {
                        // bitmap stays null when no bytes arrive, and decodeByteArray also returns
                        // null for undecodable data; in either case the dialog still gets the
                        // image and status 4.
                        Bitmap bitmap = null;
                        if (null != binaryData) {
                            bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
                        }
                        if (null != idCodeDialog) {
                            idCodeDialog.setCaptchaImage(bitmap);
                            idCodeDialog.setStatus(4);
                        }
                    }
                });
    }

    private void handleOrderResponse(JSONObject content) {
        // optString gives "" when stat is missing, which falls to the final else branch and is
        // reported as 3009.
        String stat = content.optString("stat");
        if (STAT_SUCCESS.equals(stat)) {
            callback.onResult(true, resultCode, null, request.parse(content));
        } else {
            // Joins both message fields, dropping each one that is missing or JSON null:
            // {"msg":"A","error_msg":"B"} gives "AB", and {"msg":"A"} gives "A".
            String msg = (content.isNull("msg") ? "" : content.optString("msg", ""))
                    + (content.isNull("error_msg") ? "" : content.optString("error_msg", ""));
            Logger.info("onRequestSuccess, but order error: " + msg);
            if (STAT_ERROR.equals(stat)) {
                deliverResult(false, 3009, msg);
            } else if (STAT_UNUSUAL.equals(stat)) {
                // Only the first request_unusual reply opens the captcha. After
                // dismissIdCodeDialog sets the retry bit, a second one ends with 3009.
                if (hasRetryFlag(errorFlags)) {
                    // 已经是验证码验证后的重试
                    deliverResult(false, 3009, msg);
                } else {
                    // 弹出验证码
                    showIdCodeDialog();
                }
            } else if (STAT_REPEAT.equals(stat)) {
                // YoubiExchangePayment maps 4002 to its repeat-mark result.
                deliverResult(false, 4002, msg);
            } else if ("idcard_none".equals(stat)
                    || "idcard_less_8".equals(stat)
                    || "idcard_less_16".equals(stat)
                    || "idcard_less_18".equals(stat)) {
                // optJSONObject returns null when "data" is absent or not an object, and that null
                // is passed to parse as it is.
                final JSONObject data = content.optJSONObject("data");
                final cn.m4399.operate.recharge.model.AddictionInfo addiction = new cn.m4399.operate.recharge.model.AddictionInfo();
                addiction.parse(data);
                // An addiction dialog left from an earlier reply is closed before the field points
                // at the new one, so two don't stack.
                if (null != addictionDialog && addictionDialog.isShowing()) {
                    addictionDialog.dismiss();
                }
                // The positive button's text is set only when the addiction type is 2; otherwise
                // an empty string is passed.
                AbsDialog.DialogBuilder builder = new AbsDialog.DialogBuilder()
                        .setLayout(ResourceHelper.layoutId("m4399_ope_aga_addiction_pay"))
                        .setNegativeButton(Html.fromHtml(addiction.getNegativeText()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        applyCouponIfAvailable();
                                        // The field is read at click time, so it refers to the
                                        // dialog assigned below.
                                        addictionDialog.dismiss();
                                    }
                                })
                        .setPositiveButton(addiction.getType() == 2 ? addiction.getPositiveText() : "",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        showNameAuthDialog(addictionDialog);
                                    }
                                });
                // The detail text is empty when there is no detail URL; tapping it opens that URL
                // with the game id.
                addictionDialog = new AddictionDialog(activity, builder)
                        .withMessage(msg)
                        .withTitle(addiction.getTitle())
                        .withDetailText(TextUtils.isEmpty(addiction.getDetailUrl())
                                ? ""
                                : ResourceHelper.getString(ResourceHelper.stringId("m4399_ope_remain_time_check_detail")))
                        .withDetailClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openExternalPage(addiction.getDetailUrl(), addiction.getGameId());
                            }
                        });
                // No result is delivered on this branch; what follows is driven by the dialog's
                // buttons.
                addictionDialog.show();
            } else {
                // 不在定义范围内，统一当做请求失败
                deliverResult(false, 3009, msg);
            }
        }
    }

    /**
     * Call back with response for the request.
     *
     * @param succ Call result.
     * @param code Error code if some errors occurs.
     * @param msg  Error message.
     */
    private void deliverResult(boolean succ, int code, String msg) {
        // The request is told first, then the caller, and ext is always null here. The success
        // path in handleOrderResponse calls the callback directly and skips onComplete.
        request.onComplete(succ, code);
        callback.onResult(succ, code, msg, null);
    }

    private boolean hasIdRequiredFlag(int flag) {
        // True only when every bit of the mask is set: with errorFlags 0x0006, 0x0006 & 0x0002 is
        // 0x0002, so the progress dialog is skipped; with 0 it is shown.
        return (flag & FLAG_ID_REQUIRED) == FLAG_ID_REQUIRED;
    }

    private boolean hasRetryFlag(int flag) {
        return (flag & FLAG_RETRY_REQUIRED) == FLAG_RETRY_REQUIRED;
    }

    // only show id code dialog if activity is not null.
    private void showIdCodeDialog() {
        // Returning here delivers no result to the callback.
        if (null == activity) {
            return;
        }

        // The dialog is reused across prompts, and both listeners are set again on each prompt.
        if (null == idCodeDialog) {
            idCodeDialog = new FtnnIDCodeDialog(activity);
        }

        idCodeDialog.setOnRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh the captcha image
                idCodeDialog.showLoading();
                requestCaptcha();
            }
        });
        idCodeDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCaptcha(idCodeDialog.getInputCode());
            }
        });
        idCodeDialog.show();
        // load captcha image from pay server
        requestCaptcha();
    }

    private void resetIdCodeDialog() {
        // A rejected code keeps the dialog open for another try. idCodeDialog is non-null here
        // because only its confirm button leads to this call.
        idCodeDialog.setStatus(0);
    }

    private void showToast(String text) {
        // Uses the SDK runtime's activity rather than this.activity, with 2000 as the duration
        // argument.
        ToastHelper.show(SdkRuntime.getInstance().getActivity(), text, 2000);
    }

    private void dismissIdCodeDialog() {
        idCodeDialog.dismiss();
        // Setting the retry bit before resending makes a further request_unusual reply end with
        // 3009 instead of opening the captcha again.
        errorFlags |= FLAG_RETRY_REQUIRED;
        // start next request for automatic.
        sendRequest();
    }

    private void verifyCaptcha(String code) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The entered code is put into the object returned by request.getParams() under "captcha".
        RequestParams params = request.getParams();
        params.put("captcha", code);
        Logger.debug("checkIdCode params: " + params);
        // Uses the same cookie store as requestCaptcha, so the check carries the cookies from the
        // image fetch.
        client.setCookieStore(cookieStore);
        client.post(ApiUrls.resolve("https://pay.my.4399.com/sdk_pay_notify.php?ac=checkcap"),
                params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            String responseString,
                            Throwable throwable
                    ) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // Network failures only show a toast; the dialog stays open and no result
                        // is delivered.
                        showToast(ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_id_fail_no_network")));
                        Logger.debug("checkIdCode, onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable throwable,
                            JSONObject errorResponse
                    ) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        showToast(ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_id_fail_no_network")));
                        Logger.debug("checkIdCode, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.debug("checkIdCode, onSuccess: [ statusCode=" + statusCode + ", errorResponse=" + response + "]");
                        if (null != response) {
                            // Any stat other than "success" resets the dialog for another try;
                            // only a pass resends the original request.
                            if (response.optString("stat").equals("success")) {
                                dismissIdCodeDialog();
                            } else {
                                resetIdCodeDialog();
                            }
                        } else {
                            showToast(ResourceHelper.getString(ResourceHelper.stringId("m4399_rec_id_fail_no_network")));
                        }
                    }
                });
    }

    /**
     * If the game center can handle the router action, extract the id from the address and
     * navigate through the game center.
     * <p>
     * Otherwise, load html in {@link HtmlDialog}.
     *
     * @param address URL to load.
     * @param game_id game id.
     */
    private void openExternalPage(String address, final int game_id) {
        // Both guards only log and return, so the tap does nothing.
        if (null == activity) {
            Logger.warn("WARNING:  error for context is null");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            Logger.warn("WARNING:  error for url isEmpty");
            return;
        }

        String bbs_action = "com.m4399.gamecenter.action.ROUTER";
        String bbs_package = "com.m4399.gamecenter";
        // When the game center app answers the router action, navigation goes there; otherwise the
        // page opens in a full-screen, cancelable HtmlDialog.
        if (AppUtils.canHandleAction(bbs_action, bbs_package)) {
            int id = 0;
            // The id is the text after the last hyphen, so an address ending in "-12345" gives
            // 12345. Non-numeric text is logged and leaves id at 0, and an address without a
            // hyphen also gives 0.
            if (address.contains("-")) {
                String idText = address.substring(address.lastIndexOf("-") + 1);
                try {
                    id = Integer.parseInt(idText);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            ActivityLauncher.startGameCenter(activity,
                    id,
                    game_id,
                    "extra_pay_anti");
        } else {
            new HtmlDialog(activity,
                    address,
                    0,
                    new AbsDialog.DialogBuilder()
                            .setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                            .setLayout(ResourceHelper.layoutId("m4399_ope_support_fragment_html"))
                            .setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                            .setCancelable(true)) {
                @Override
                public void initViews() {
                    super.initViews();
                    // expose the SDK interface to the page's js
                    addJavascriptInterface(new BBSJsInterface(), "operateSDK");
                }
            }.show();
        }
    }

    private void applyCouponIfAvailable() {
        RechargeConfig config = RechargeConfig.getInstance();
        if (null == config || null == config.getCoupon()) {
            // do nothing if no coupon for usage.
            return;
        }

        cn.m4399.operate.coupon.CouponRequests.unlockCoupon(config, 2);
    }

    private void showNameAuthDialog(final AddictionDialog dialog) {
        // The config is fetched first; when that fails or the activity is no longer alive, no
        // dialog is shown.
        AuthLabelApi.fetchNameAuthConfig(new ApiCallback<AuthConfig>() {
            @Override
            public void onResult(ApiResult<AuthConfig> result) {
                if (!result.isSuccess() || !AppUtils.isActivityAlive(activity)) {
                    return;
                }

                // A name dialog already on screen is kept, so repeated taps don't open a second
                // one.
                if (null != nameAuthDialog && nameAuthDialog.isShowing()) {
                    return;
                }

                final AuthConfig config = result.getData();
                nameAuthDialog = new NameAuthDialog(
                        activity,
                        config,
                        new AbsDialog.DialogBuilder()
                                .setPositiveButton(config.okButton.name, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        // Both fields are looked up at click time from the
                                        // dialog's layout by resource name.
                                        IdCardNameEditText edtName =
                                                (IdCardNameEditText) nameAuthDialog.findViewById(ResourceHelper.viewId("m4399_ope_id_edt_name"));
                                        IdCardSerialEditText edtId =
                                                (IdCardSerialEditText) nameAuthDialog.findViewById(ResourceHelper.viewId("m4399_ope_id_edt_id"));
                                        cn.m4399.operate.realname.auth.IdCardBinder.validateAndBind(
                                                activity,
                                                nameAuthDialog,
                                                edtName,
                                                edtId,
                                                new ApiCallback<CouponPayResult>() {
                                                    @Override
                                                    public void onResult(ApiResult<CouponPayResult> result) {
                                                        int code = result.getCode();
                                                        // On 200 the addiction dialog closes and any coupon
                                                        // is unlocked, while 607 and 608 only close it.
                                                        // Other codes leave the addiction dialog open.
                                                        if (code == 200) {
                                                            dialog.dismiss();
                                                            applyCouponIfAvailable();
                                                            return;
                                                        }

                                                        if ((code == 607) || (code == 608)) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    }
                                })
                );
                nameAuthDialog.show();
            }
        });
    }
}
