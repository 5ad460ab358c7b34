/*
 * Abstract dialog that fetches a captcha image and checks the user's answer with the payment
 * server. It reports the outcome through onClosed: 0 after the server accepts, 1 after cancel.
 * initViews fetches an image at once, and tapping the image fetches another. The Set-Cookie value
 * from the image response is kept and sent back as the Cookie header when verifying, which ties
 * the answer to that image. Confirm keeps the dialog open until the server replies success. On any
 * other reply, a new image is fetched and the server's message is shown.
 */
package cn.m4399.operate.recharge.order.post;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.Res;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.component.progress.ProgressCircle;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class OrderCaptcha extends ActionDialog {
    private TextView messageView;
    private EditText captchaInput;
    /**
     * Null until an image response has been accepted. Failed fetches leave the previous value in
     * place.
     */
    private String cookie;

    public OrderCaptcha(Activity context) {
        super(context, new AbsDialog.DialogBuilder()
                .setLayout(Res.layoutId("m4399_pay_order_catpcha_dialog"))
                .setWidth(Res.getDimension("m4399_dialog_width_normal")));

        actions
                .setNegative(Res.stringId("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports action 1 to the subclass before closing.
                        onClosed(1);
                        dismiss();
                    }
                })
                .setPositive(Res.stringId("m4399_action_confirm"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirm does not dismiss the dialog itself; only a successful
                                // verification does.
                                verifyCaptcha();
                            }
                        });
    }

    public static class CaptchaData {
        public Bitmap image;
        public String cookie;

        public CaptchaData(HttpResponse response) {
            byte[] imagex = response.body();
            // BitmapFactory returns null for bytes it cannot decode, and isValid then rejects the
            // data.
            this.image = BitmapFactory.decodeByteArray(imagex, 0, imagex.length);
            this.cookie = (String) response.headers().get("Set-Cookie");
        }

        public boolean isValid() {
            return null != image && !TextUtils.isEmpty(cookie);
        }
    }

    @Override
    public void initViews() {
        messageView = (TextView) findViewById(Res.viewId("m4399_pay_captcha_message"));
        captchaInput = (EditText) findViewById(Res.viewId("m4399_pay_captcha_edt"));
        captchaInput.clearFocus();
        requestCaptcha();

        setClickListener(Res.viewId("m4399_pay_captcha_iv"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
    }

    /**
     * While loading, the confirm button is disabled and a spinner runs on the refresh view. When
     * loading ends, the spinner image is cleared.
     */
    private void setLoading(boolean loading) {
        setViewEnabled(Res.viewId("m4399_id_tv_positive"), !loading);

        ImageView refreshView = (ImageView) findViewById(
                Res.viewId("m4399_pay_refresh_refresh"));
        if (loading) {
            ProgressCircle.start(refreshView);
            setViewEnabled(Res.viewId("m4399_pay_refresh_refresh"), true);
        } else {
            setViewEnabled(Res.viewId("m4399_pay_refresh_refresh"), false);
            refreshView.setImageDrawable(null);
        }
    }

    private void showErrorResId(int errorResId) {
        showMessage(Res.getString(errorResId));
    }

    /**
     * Clearing the input after an error makes the user type a fresh answer.
     */
    private void showMessage(String message) {
        TextView warningView = (TextView) findViewById(Res.viewId("m4399_pay_captcha_message"));
        warningView.setVisibility(View.VISIBLE);
        warningView.setText(message);
        ((TextView) findViewById(Res.viewId("m4399_pay_captcha_edt"))).setText("");
    }

    private void requestCaptcha() {
        captchaInput.setText("");
        ((TextView) findViewById(Res.viewId("m4399_pay_captcha_message"))).setVisibility(View.INVISIBLE);
        setLoading(true);
        messageView.setText(Res.stringId("m4399_pay_captcha_msg_requesting"));

        Map<String, String> params = new HashMap<>();
        params.put("ac", "captcha");
        params.put("time", String.valueOf(System.currentTimeMillis()));

        HttpClient.instance().url("https://pay.example/sdk_pay_notify.php")
                .params(params).send(new ResultCallback<HttpResponse>() {
            @Override
            public void onResult(ApiResult<HttpResponse> res) {
                CaptchaData captchaData;
                // captchaData is assigned only on a successful response, and both the image and
                // the cookie must be present before either is used.
                if (res.isSuccess() && (captchaData = new CaptchaData(res.data())).isValid()) {
                    ((ImageView) findViewById(Res.viewId("m4399_pay_captcha_iv")))
                            .setImageBitmap(captchaData.image);
                    cookie = captchaData.cookie;
                } else {
                    showErrorResId(Res.stringId("m4399_pay_captcha_msg_request_failed"));
                }

                // Loading ends on both the success and the failure path.
                setLoading(false);
            }
        });
    }

    private void verifyCaptcha() {
        CharSequence captcha = ((TextView) findViewById(Res.viewId("m4399_pay_captcha_edt"))).getText();
        // Answers shorter than four characters are rejected locally, without a request.
        if (TextUtils.isEmpty(captcha) || captcha.length() < 4) {
            showErrorResId(Res.stringId("m4399_pay_captcha_error_length"));
        } else {
            messageView.setText(Res.stringId("m4399_pay_captcha_msg_validating"));
            setLoading(true);
            Map<String, String> params = new HashMap<>();
            params.put("ac", "checkcap");
            params.put("captcha", String.valueOf(captcha));
            UserInfo userInfo = SdkContext.instance().userInfo();
            params.put("uid", userInfo.uid);
            params.put("token", userInfo.token);
            params.put("time", String.valueOf(System.currentTimeMillis()));

            HttpClient.instance().url("https://pay.example/sdk_pay_notify.php")
                    .params(params).header("Cookie", cookie)
                    .send(JsonResponse.class, new ResultCallback<JsonResponse>() {
                        @Override
                        public void onResult(ApiResult<JsonResponse> res) {
                            // A missing body becomes an empty object, so stat falls back to
                            // "error" and counts as a failure.
                            JSONObject json = res.data() != null ? res.data().json() : new JSONObject();
                            final String success = "success";
                            final String error = "error";
                            if (success.equals(json.optString("stat", error))) {
                                onClosed(0);
                                dismiss();
                                // setLoading runs after dismiss, once the subclass has been told
                                // the result.
                                setLoading(false);
                            } else {
                                // The new image is requested before showMessage because
                                // requestCaptcha hides the message view. Called in the other
                                // order, the error would be hidden at once.
                                requestCaptcha();
                                String message = json.optString("msg",
                                        Res.getString(Res.stringId("m4399_pay_captcha_error_network")));
                                showMessage(message);
                            }
                        }
                    });
        }
    }

    /**
     * Receives 0 after successful verification and 1 after cancel, in each case just before the
     * dialog dismisses.
     */
    public abstract void onClosed(int action);
}
