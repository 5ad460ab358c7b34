/*
 * A button that stays disabled for a 60-second countdown after an SMS code is sent, showing the
 * seconds left. tick starts or continues the countdown by posting a delayed message to a
 * main-looper handler, and the handler calls tick again each second until remainingSeconds reaches
 * 0, then restores the enabled look.
 */
package cn.m4399.operate.account.bindphone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import cn.m4399.operate.ResUtils;

import java.util.Locale;

public class BindPhoneButton extends Button {

    public static final int COUNTDOWN_MSG = 10086;
    public final Handler handler;
    public final int totalSeconds = 60;
    /**
     * tick shows this value and then decrements it, so a run displays 60s down to 1s and resets on
     * the following message, about 60 seconds after the first tick.
     */
    public int remainingSeconds = 60;

    public BindPhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // will update UI, use main handler
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what != COUNTDOWN_MSG) {
                    return;
                }

                if (remainingSeconds > 0) {
                    tick();
                } else {
                    // Clears any other queued countdown messages, such as those from extra tick
                    // calls, so only one reset takes effect.
                    handler.removeMessages(COUNTDOWN_MSG);
                    // Restores the full count so the next send starts from 60.
                    remainingSeconds = totalSeconds;
                    setEnabled(true);
                    setText(ResUtils.stringId("m4399_ope_bind_phone_sms_send"));
                    setTextColor(ResUtils.color(
                            ResUtils.colorId("m4399_color_primary")));
                    setBackgroundResource(ResUtils.drawableId("m4399_ope_bind_phone_bg"));
                }
            }
        };
    }

    public void tick() {
        setEnabled(false);

        setTextColor(ResUtils.color(
                ResUtils.colorId("m4399_ope_verify_sms_code_disable_color")));
        setBackgroundResource(
                ResUtils.drawableId("m4399_ope_bind_phone_disabled"));

        setText(String.format(Locale.US, "%ds", remainingSeconds));
        // Posted before the decrement; each message re-enters handleMessage one second later.
        Message msg = handler.obtainMessage(COUNTDOWN_MSG);
        handler.sendMessageDelayed(msg, 1000);
        remainingSeconds -= 1;
    }
}
