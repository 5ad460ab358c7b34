/*
 * Modal dialog that collects a phone number before an SMS recharge goes on. onCreate prefills the
 * field from the REGISTERPHONE preference when it is present. Confirm validates the trimmed input,
 * stores it through PhoneStore, calls ConfirmCallback.onConfirm and closes; cancel only closes.
 * Any touch-down on the dialog hides the soft keyboard.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.PhoneStore;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;

public class SmsRechargeDialog extends Dialog {

    public ConfirmCallback confirmListener;

    public SmsRechargeDialog(Context context, ConfirmCallback listener) {
        super(context, ResUtils.getStyleId("m4399ConfirmTheme"));
        confirmListener = listener;
        // Outside touches do not dismiss, so only the confirm and cancel buttons close the dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down hides the keyboard, and the event is still passed on so the tapped view
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId("m4399_rec_dialog_wo_h5"));

        final EditText phoneEdit = (EditText) findViewById(ResUtils.getViewId("edt_tel"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SdkContext.getInstance().getContext());
        // Prefill happens only when the key exists, leaving the field empty on first use.
        if (preferences.getString("REGISTERPHONE", null) != null) {
            phoneEdit.setText(PreferenceManager.getDefaultSharedPreferences(SdkContext.getInstance().getContext())
                    .getString("REGISTERPHONE", ""));
        }
        findViewById(ResUtils.getViewId("alert_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means surrounding spaces do not count toward the length check.
                String phone = phoneEdit.getEditableText().toString().trim();
                // Length is checked first, then the prefix: "1380013800" (10 chars) fails on
                // length, while "23800138000" (11 chars) passes length but fails the leading-"1"
                // check. Each failure shows a toast and keeps the dialog open.
                if (phone.length() != 11) {
                    Toast.makeText(SdkContext.getInstance().getContext(),
                            ResUtils.getStringId("m4399_ope_perfect_info_phone_length_wrong"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!phone.startsWith("1")) {
                    Toast.makeText(SdkContext.getInstance().getContext(),
                            ResUtils.getStringId("m4399_ope_bind_phone_wrong_format"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // The number is stored before the listener runs and before the dialog closes.
                PhoneStore.getInstance().save(phone);
                confirmListener.onConfirm();
                dismiss();
            }
        });
        TextView cancel = (TextView) findViewById(ResUtils.getViewId("alert_cancel"));
        cancel.setText(ResUtils.getStringId("m4399_ope_cancel"));
        TextView sure = (TextView) findViewById(ResUtils.getViewId("alert_sure_tv"));
        sure.setText(ResUtils.getStringId("m4399_ope_activation_sure"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ConfirmCallback {

        void onConfirm();
    }
}
