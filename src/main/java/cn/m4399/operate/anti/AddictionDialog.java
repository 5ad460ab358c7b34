package cn.m4399.operate.anti;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;

/**
 * The anti-addiction dialog (layouts m4399_ope_aga_addiction and m4399_ope_aga_addiction_pay):
 * a title, a message, the play time left and a detail link, with the builder's buttons. Back and
 * outside taps never close it; its buttons do.
 */
public class AddictionDialog extends AbsDialog {
    private CharSequence title;
    private CharSequence message;
    private CharSequence limitTime;
    private CharSequence detail;
    private View.OnClickListener detailListener;
    private TouchListener touchListener;

    public AddictionDialog(Activity activity, AbsDialog.DialogBuilder builder) {
        super(activity, builder.cancelable(false));
        setOwnerActivity(activity);
        setCanceledOnTouchOutside(false);
    }

    public AddictionDialog setCloseListener(View.OnClickListener listener) { return withDetailClickListener(listener); }
    public AddictionDialog setHint(Object hint) { return withDetailText(hint); }
    public AddictionDialog setPayInfo(String title) { return withTitle(title); }

    public AddictionDialog setLimitTime(Object limitTime) {
        this.limitTime = limitTime == null ? null : Html.fromHtml(String.valueOf(limitTime));
        return this;
    }

    public Dialog setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        return this;
    }

    public AddictionDialog withDetailClickListener(View.OnClickListener listener) {
        detailListener = listener;
        return this;
    }

    public AddictionDialog withDetailText(Object text) {
        detail = text == null ? null : text instanceof CharSequence ? (CharSequence) text : String.valueOf(text);
        return this;
    }

    public AddictionDialog withMessage(String message) {
        this.message = message == null ? null : Html.fromHtml(message);
        return this;
    }

    public AddictionDialog withTitle(String title) {
        this.title = title == null ? null : Html.fromHtml(title);
        return this;
    }

    @Override
    public void initView() {
        show(ResUtils.id("m4399_ope_id_atv_title"), title);
        show(ResUtils.id("m4399_ope_id_atv_content"), message);
        show(ResUtils.id("m4399_ope_id_tv_limit_time"), limitTime);
        show(ResUtils.id("m4399_ope_id_tv_detail"), detail);
        if (detailListener != null) {
            findViewById(ResUtils.id("m4399_ope_id_tv_detail")).setOnClickListener(detailListener);
        }
    }

    /** A text view shows its text, or hides when there is none. */
    private void show(int id, CharSequence text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
