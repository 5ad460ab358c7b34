package cn.m4399.operate.recharge.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The cashier pages' title bar: back arrow and title on the left, an action on the right, and a
 * close button at the end.
 */
public class RechargeNavBarView extends LinearLayout {
    private final TextView back, left, right, close;
    private NavBarClickListener listener;

    public RechargeNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        back = add("<", 0);
        left = add("", 1);
        right = add("", 0);
        close = add("×", 0);
        right.setVisibility(GONE);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                    listener.onLeftClick();
                }
            }
        });
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back.performClick();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    private TextView add(String text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(16, 16, 16, 16);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setLeftText(String text) { left.setText(text); }

    public void setOnClickListener(NavBarClickListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.bar = this;
        }
    }

    /** The right icon is the close button; the right action shows once it has a text. */
    public void setRightIconVisible(boolean visible) { close.setVisibility(visible ? VISIBLE : GONE); }
    public void setRightText(Object text) { right.setText(String.valueOf(text)); setRightVisible(true); }
    public void setRightVisible(boolean visible) { right.setVisibility(visible ? VISIBLE : GONE); }
    public void setShowBack(boolean show) { back.setVisibility(show ? VISIBLE : GONE); }

    /** The bar's events; close and finishToGame end the cashier. */
    public abstract static class NavBarClickListener {
        RechargeNavBarView bar;

        public void close() { finishToGame(); }

        public void finishToGame() {
            Context context = bar == null ? null : bar.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

        public void onBackClick() {}
        public void onCloseClick() {}
        public void onLeftClick() {}
        public void onRightClick() {}
    }
}
