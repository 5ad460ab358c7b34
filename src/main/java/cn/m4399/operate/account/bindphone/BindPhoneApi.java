/*
 * Drives binding a phone number to the logged-in account through HttpClient requests, plus a query
 * of the current bind state. A picture captcha is fetched first by fetchCaptcha. Its id is kept in
 * the static sCaptchaId and sent back both on the next fetch and by sendSmsCode, which asks for an
 * SMS code once the phone and captcha text pass local checks. showBindDialog opens a
 * BindPhoneDialog whose positive button submits the phone and SMS code through doBindPhone. That
 * submission and checkBindState both write into the shared login state's phoneBound field. Every
 * request carries the device id, and results reach callers only through the listener or callback
 * they pass in.
 */
package cn.m4399.operate.account.bindphone;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.LoginState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Bind phone to account, including:
 * <p/>
 *
 * Check phone bind state: <br>
 * {@linkplain #checkBindState(OperateCenter.OnCheckPhoneBindStateListener)}
 * <p>
 *
 * Show the bind phone dialog: <br>
 * {@linkplain #showBindDialog(Activity, OperateCenter.OnPhoneBindResultListener)}
 */
public class BindPhoneApi {
    /**
     * Bind-state codes passed to OnCheckPhoneBindStateListener; 0 to 4 come from the server's
     * phone_bound field, while the two negative values are produced locally when that field is
     * missing or the request fails.
     */
    public static final int STATE_NETWORK_ERROR = -1;
    public static final int STATE_CHECK_FAILED = -2;
    public static final int STATE_NO_LOGIN = 0;
    public static final int STATE_BOUND = 1;
    public static final int STATE_UNBOUND = 2;
    public static final int STATE_NOT_SET_BIND = 3;
    public static final int STATE_NOT_SET_UNBIND = 4;

    /**
     * Result codes reported to OnPhoneBindResultListener and, for RESULT_FORMAT_ERROR, to the
     * sendSmsCode callback.
     */
    public static final int RESULT_CANCEL = -3;
    public static final int RESULT_ERROR_INTERNAL = -4;
    public static final int RESULT_ERROR_NETWORK = -1;
    public static final int RESULT_ERROR_SERVER = -2;
    public static final int RESULT_NOT_LOGGED_IN = 0;
    public static final int RESULT_WARNING = 1;
    public static final int RESULT_SUCCESS = 2;
    public static final int RESULT_FORMAT_ERROR = 3;
    public static final int RESULT_NOT_BOUND = 4;

    /**
     * Endpoints for the state query, the SMS request and the bind submission; the captcha endpoint
     * comes from ApiUrls instead.
     */
    public static final String URL_OAUTH = "https://sdk.example/openapiv2/oauth.html";
    public static final String URL_BIND_PHONE_SMS = "https://sdk.example/openapiv2/oauth-bindPhoneSms.html";
    public static final String URL_DO_BIND_PHONE = "https://sdk.example/openapiv2/oauth-doBindPhone.html";
    /**
     * Id of the captcha last returned by fetchCaptcha, shared by every caller; it is sent back on
     * the next fetch and with every SMS request, so fetchCaptcha has to succeed before sendSmsCode
     * for the typed text to match the shown image.
     */
    public static String sCaptchaId;
    /**
     * Base64 image text from the last successful captcha fetch, also handed to the fetch callback.
     */
    public static String sCaptchaImage;

    /**
     * Show the bind phone dialog.
     *
     * @param listener {@link OperateCenter.OnPhoneBindResultListener}
     */
    public void showBindDialog(Activity context, final OperateCenter.OnPhoneBindResultListener listener) {
        // The negative button reports a cancel, and the positive button reads both fields,
        // validates them and submits; these buttons dismiss the dialog only on cancel or once a
        // bind request gets a successful response.
        BindPhoneDialog dialog = new BindPhoneDialog(context,
                new AbsDialog.DialogBuilder()
                        .negative(ResUtils.stringId("m4399_ope_cancel"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        listener.onPhoneBindResult(
                                                RESULT_CANCEL, ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_cancel_bind")));
                                    }
                                })
                        .positive(ResUtils.stringId("m4399_ope_bind_phone_positive"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        // Fields are read by view id at click time, so the
                                        // submitted values are whatever is typed when the button
                                        // is pressed.
                                        final BindPhoneDialog dialog = (BindPhoneDialog) d;

                                        EditText phoneInput = dialog.findViewById(
                                                ResUtils.id("m4399_ope_id_edt_phone"));
                                        EditText codeInput = dialog.findViewById(
                                                ResUtils.id("m4399_ope_id_edt_sms_code"));

                                        String phone = phoneInput.getText().toString();
                                        String code = codeInput.getText().toString();
                                        // validateInputs returns true when an input is invalid and
                                        // has already shown a toast, so returning here keeps the
                                        // dialog open for correction.
                                        if (dialog.validateInputs(phone, code)) {
                                            return;
                                        }

                                        // The raw text is passed on; doBindPhone trims both values
                                        // before sending.
                                        doBindPhone(dialog, phone, code, listener);
                                    }
                                }));
        dialog.show();
    }

    /**
     * Submits the phone and SMS code and maps the server reply to a listener code. Any successful
     * response dismisses the dialog, whatever its code, while a failed request leaves it open so
     * the user can try again.
     */
    private void doBindPhone(final BindPhoneDialog dialog,
                             String phone,
                             String code,
                             final OperateCenter.OnPhoneBindResultListener listener) {
        Map<String, String> bindPhoneParams = new HashMap<>();
        bindPhoneParams.put("device", SdkContext.instance().device());
        bindPhoneParams.put("phone", phone.trim());
        bindPhoneParams.put("sms_code", code.trim());
        LoginState loginState = SdkContext.instance().loginState();
        // The login state value is added only when non-empty; without it the request still goes
        // out.
        if (!TextUtils.isEmpty(loginState.state)) {
            bindPhoneParams.put("state", loginState.state);
        }

        HttpClient.instance().url(URL_DO_BIND_PHONE)
                .params(bindPhoneParams)
                .execute(CouponPayResult.class,
                        new ResultCallback<CouponPayResult>() {
                            @Override
                            public void onResult(ApiResult<CouponPayResult> response) {
                                // success() and code() are checked separately: a successful reply
                                // can still carry a non-200 code, which the switch turns into a
                                // listener result.
                                if (response.success()) {
                                    int code = response.code();
                                    switch (code) {
                                        // The value 1 written below equals STATE_BOUND, so
                                        // phoneBound stays on the same scale that checkBindState
                                        // writes.
                                        case 200:
                                            // mark the phone as bound
                                            SdkContext.instance().loginState().phoneBound = 1;
                                            listener.onPhoneBindResult(
                                                    RESULT_SUCCESS,
                                                    ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_success")));
                                            break;
                                        // Both codes are reported as not logged in, with a local
                                        // message rather than the server's.
                                        case 607:
                                        case 608:
                                            listener.onPhoneBindResult(
                                                    RESULT_NOT_LOGGED_IN,
                                                    ResUtils.getString(ResUtils.stringId("m4399_ope_error_unlogin")));
                                            break;
                                        // Any other code forwards the reply's message field as the
                                        // listener text.
                                        default:
                                            listener.onPhoneBindResult(RESULT_ERROR_SERVER,
                                                    response.data().json().optString("message"));
                                            break;
                                    }

                                    // Runs after the listener for every code, including server
                                    // errors, so a rejected bind also closes the dialog.
                                    dialog.dismiss();
                                } else {
                                    // A failed request leaves both the dialog and phoneBound
                                    // unchanged.
                                    listener.onPhoneBindResult(RESULT_ERROR_NETWORK,
                                            ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_failure")));
                                }
                            }
                        });
    }

    /**
     * Check if current account has bound phone number.
     *
     * @param listener {@link OperateCenter.OnCheckPhoneBindStateListener}
     */
    public void checkBindState(final OperateCenter.OnCheckPhoneBindStateListener listener) {
        // Queries the bound state; here the state parameter is sent even when empty, unlike the
        // other requests, which skip it.
        Map<String, String> operateParams = new HashMap<>();
        operateParams.put("device", SdkContext.instance().device());
        operateParams.put("state", SdkContext.instance().loginState().state);
        operateParams.put("top_bar", "1");
        operateParams.put("refresh", "1");
        HttpClient.instance().url(URL_OAUTH)
                .params(operateParams)
                .execute(CouponPayResult.class,
                        new ResultCallback<CouponPayResult>() {
                            @Override
                            public void onResult(ApiResult<CouponPayResult> response) {
                                if (response.success()) {
                                    // A missing phone_bound field falls back to
                                    // STATE_CHECK_FAILED, and whatever value results is stored in
                                    // phoneBound before the listener runs, so -2 can be stored
                                    // too.
                                    int state = response.data().json().optInt("phone_bound",
                                            STATE_CHECK_FAILED);
                                    SdkContext.instance().loginState().phoneBound = state;

                                    // Values outside 0 to 4, including the -2 fallback, match no
                                    // case and reach the listener with a null message.
                                    String message = null;
                                    switch (state) {
                                        case STATE_NO_LOGIN:
                                            message = ResUtils.getString(ResUtils.stringId("m4399_ope_no_login"));
                                            break;
                                        case STATE_BOUND:
                                            message = ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_state_set_bound"));
                                            break;
                                        case STATE_UNBOUND:
                                            message = ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_state_set_unbind"));
                                            break;
                                        case STATE_NOT_SET_BIND:
                                            message = ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_state_no_set_bind"));
                                            break;
                                        case STATE_NOT_SET_UNBIND:
                                            message = ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_state_no_set_unbind"));
                                    }
                                    listener.onCheckPhoneBindState(state, message);
                                } else {
                                    // A failed result whose code is still 200 is reported as a
                                    // check failure; any other code is reported as a network
                                    // error.
                                    if (response.code() == 200) {
                                        listener.onCheckPhoneBindState(
                                                STATE_CHECK_FAILED,
                                                ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_check_state_failure")));
                                    } else {
                                        listener.onCheckPhoneBindState(
                                                STATE_NETWORK_ERROR,
                                                ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_check_state_failure_network")));
                                    }
                                }
                            }
                        });
    }

    /**
     * Returns its argument so a value can be stored and used in one expression.
     */
    public static String setCaptchaImage(String image) {
        sCaptchaImage = image;
        return image;
    }

    public static String getCaptchaImage() {
        return sCaptchaImage;
    }

    /**
     * Same pattern for the captcha id, which sendSmsCode and the next fetch read.
     */
    public static String setCaptchaId(String captchaId) {
        sCaptchaId = captchaId;
        return captchaId;
    }

    /**
     * Fetches a new captcha and stores its id and image in the static fields before calling back,
     * including the previous id when one exists.
     */
    public static void fetchCaptcha(final ResultCallback<Void> callback) {
        Map<String, String> queryParams = new HashMap<>();

        queryParams.put("device", SdkContext.instance().device());
        LoginState loginState = SdkContext.instance().loginState();
        if (!TextUtils.isEmpty(loginState.state)) {
            queryParams.put("state", loginState.state);
        }
        if (!TextUtils.isEmpty(sCaptchaId)) {
            queryParams.put("captcha_id", sCaptchaId);
        }

        HttpClient.instance().url(ApiUrls.CAPTCHA)
                .params(queryParams)
                .execute(CouponPayResult.class,
                        new ResultCallback<CouponPayResult>() {
                            @Override
                            public void onResult(ApiResult<CouponPayResult> response) {
                                if (response.success()) {
                                    JSONObject json = response.data().json();
                                    // Both fields are overwritten on every success, even when the
                                    // reply lacks them.
                                    setCaptchaId(json.optString("captcha_id"));
                                    setCaptchaImage(json.optString("image"));
                                    // The image text travels as the result's third argument, which
                                    // VerityCodeView reads back with message() and decodes from
                                    // Base64; the true flag marks success.
                                    callback.onResult(new ApiResult<>(0,
                                            true,
                                            getCaptchaImage()));
                                } else {
                                    // Failure forwards the request's message with code 3, the
                                    // value of RESULT_FORMAT_ERROR.
                                    callback.onResult(new ApiResult<>(3, false, response.message()));
                                }
                            }
                        });
    }

    /**
     * Requests an SMS code for the phone; here code is the picture-captcha text typed by the user,
     * not the SMS code. Each local check fails fast with RESULT_FORMAT_ERROR and a resource
     * message, before any network call.
     */
    public static void sendSmsCode(@NonNull String phone, @NonNull String code,
                                   final ResultCallback<Void> callback) {
        // The trimmed phone must have exactly 11 characters: " 13800000000 " trims to 11 and
        // passes, while "1380000000" has 10 and fails.
        if (phone.trim().length() != 11) {
            callback.onResult(new ApiResult<Void>(RESULT_FORMAT_ERROR,
                    false,
                    ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_wrong_length"))));
            return;
        }

        // Checked after the length, so a 10-character number gets the length message even when it
        // also lacks the leading 1.
        if (!phone.trim().startsWith("1")) {
            callback.onResult(new ApiResult<Void>(RESULT_FORMAT_ERROR,
                    false,
                    ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_wrong_format"))));
            return;
        }

        // A blank captcha such as "   " trims to empty and is rejected.
        if (TextUtils.isEmpty(code.trim())) {
            callback.onResult(new ApiResult<Void>(RESULT_FORMAT_ERROR,
                    false,
                    ResUtils.getString(ResUtils.stringId("m4399_ope_bind_phone_no_null_code"))));
            return;
        }

        Map<String, String> sendSignParams = new HashMap<>();
        sendSignParams.put("device", SdkContext.instance().device());
        sendSignParams.put("phone", phone.trim());
        sendSignParams.put("captcha_code", code.trim());
        sendSignParams.put("captcha_id", sCaptchaId);
        LoginState loginState = SdkContext.instance().loginState();
        if (!TextUtils.isEmpty(loginState.state)) {
            sendSignParams.put("state", loginState.state);
        }

        HttpClient.instance().url(URL_BIND_PHONE_SMS)
                .params(sendSignParams)
                .execute(CouponPayResult.class,
                        new ResultCallback<CouponPayResult>() {
                            @Override
                            public void onResult(ApiResult<CouponPayResult> response) {
                                // On success the callback gets a local confirmation message, and
                                // BindPhoneDialog then starts the button countdown.
                                if (response.success()) {
                                    ApiResult<Void> voidResponse = new ApiResult<>(0,
                                            true,
                                            ResUtils.getString(ResUtils.stringId("m4399_ope_sms_msg_has_sent")));
                                    callback.onResult(voidResponse);
                                } else {
                                    // Server-side failures also use RESULT_FORMAT_ERROR but carry
                                    // the server's message.
                                    callback.onResult(new ApiResult<Void>(RESULT_FORMAT_ERROR,
                                            false,
                                            response.message()));
                                }
                            }
                        });
    }
}
