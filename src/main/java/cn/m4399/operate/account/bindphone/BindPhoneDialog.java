/*
 * A dialog that holds the phone, picture-captcha and SMS code fields, enables its positive button
 * only when all three have text, and requests an SMS code when the countdown button is clicked.
 * BindPhoneApi calls validateInputs at submit time before binding. The sendSmsCode result either
 * starts the button's countdown or shows the error as a toast.
 */
package cn.m4399.operate.account.bindphone;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SimpleTextWatcher;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.ToastUtils;

public class BindPhoneDialog extends ActionDialog implements View.OnClickListener {
    public BindPhoneButton sendCodeButton;
    public TextView positiveButton;
    public EditText phoneInput;
    public EditText verifyCodeInput;
    public EditText smsCodeInput;
    /**
     * Set while an SMS request is in flight, so repeated clicks send only one request until its
     * callback clears the flag.
     */
    private boolean sendingCode;

    public BindPhoneDialog(@NonNull Activity context, AbsDialog.DialogBuilder builder) {
        super(context,
                builder.contentLayout(ResUtils.layoutId("m4399_ope_bind_phone"))
                        .width(ResUtils.dimen("m4399_ope_page_width")));
    }

    /**
     * Returns true when the input is invalid, after showing a toast for the first rule that fails;
     * false means all rules pass. The do-while(false) lets each failed rule break out to the
     * single toast call, e.g. "13800000000" with code "  " fails only the third rule.
     */
    public boolean validateInputs(String phone, String code) {
        String message = "";
        do {
            if (phone.trim().length() != 11) {
                message = "m4399_ope_bind_phone_wrong_length";
                break;
            }
            if (!phone.trim().startsWith("1")) {
                message = "m4399_ope_bind_phone_wrong_format";
                break;
            }
            if (TextUtils.isEmpty(code.trim())) {
                message = "m4399_ope_bind_phone_sms_code_no_null";
                break;
            }

            return false;
        } while (false);

        // show hints if find any invalid input
        ToastUtils.showRes(ResUtils.stringId(message));
        return true;
    }

    @Override
    public void initView() {
        phoneInput = findViewById(ResUtils.id("m4399_ope_id_edt_phone"));
        verifyCodeInput = findViewById(ResUtils.id("m4399_ope_id_edt_verify_code"));
        smsCodeInput = findViewById(ResUtils.id("m4399_ope_id_edt_sms_code"));

        sendCodeButton = findViewById(ResUtils.id("m4399_ope_id_bpb_msg_code"));
        sendCodeButton.setOnClickListener(this);

        positiveButton = findViewById(ResUtils.id("m4399_id_tv_positive"));
        // Starts disabled; the watcher below enables it once all three fields have text.
        positiveButton.setEnabled(false);

        TextWatcher listener = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Uses the untrimmed text, so spaces count here, while validateInputs trims them
                // at submit time.
                positiveButton.setEnabled(!TextUtils.isEmpty(phoneInput.getText())
                        && !TextUtils.isEmpty(verifyCodeInput.getText())
                        && !TextUtils.isEmpty(smsCodeInput.getText()));
            }
        };
        phoneInput.addTextChangedListener(listener);
        verifyCodeInput.addTextChangedListener(listener);
        smsCodeInput.addTextChangedListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Only the countdown button starts a send, and not while a request is pending.
        if (v.getId() != ResUtils.id("m4399_ope_id_bpb_msg_code") || sendingCode) {
            return;
        }
        sendingCode = true;

        BindPhoneApi.sendSmsCode(phoneInput.getText().toString(),
                verifyCodeInput.getText().toString(),
                new ResultCallback<Void>() {
                    @Override
                    public void onResult(ApiResult<Void> response) {
                        // Cleared before branching so the user can try again after either outcome;
                        // during a countdown the button itself is disabled.
                        sendingCode = false;
                        if (response.success()) {
                            sendCodeButton.tick();
                        } else {
                            ToastUtils.showText(response.message());
                        }
                    }
                });
    }
}
