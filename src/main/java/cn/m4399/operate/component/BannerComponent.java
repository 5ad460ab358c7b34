package cn.m4399.operate.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;

/**
 * A banner floating over the SDK's current activity (top centre by default): a content view with an
 * optional countdown and close button, shown for a while or until closed. setView shows the view at
 * once; show shows it again with the settings made since. While the current activity is closing, as
 * the login page does when it hands on its result, the banner shows over the one in front next.
 */
public class BannerComponent {
    private static BannerComponent instance;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private PopupWindow window;
    private View frame;
    private View content;
    private int gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    private int animation;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int marginTop;
    private long fadeMillis;
    private long autoDismissMillis;
    private View.OnClickListener clickListener;

    public static BannerComponent create() { return new BannerComponent(); }

    public static BannerComponent getInstance() {
        if (instance == null) {
            instance = new BannerComponent();
        }
        return instance;
    }

    public BannerComponent animation(int style) { animation = style; return this; }
    public BannerComponent duration(long fadeMillis) { this.fadeMillis = fadeMillis; return this; }
    public BannerComponent gravity(int gravity) { this.gravity = gravity; return this; }
    public BannerComponent width(int width) { this.width = width; return this; }
    public BannerComponent setWidth(int width) { return width(width); }
    public BannerComponent setMarginTop(int marginTop) { this.marginTop = marginTop; return this; }
    public BannerComponent view(TextView view) { return setView(view); }
    public BannerComponent setContent(View view) { return setView(view); }

    public BannerComponent setView(View view) {
        dismiss();
        content = view;
        frame = LayoutInflater.from(view.getContext()).inflate(ResUtils.layout("m4399_ope_support_banner"), null);
        ((FrameLayout) frame.findViewById(ResUtils.id("m4399_id_fl_content"))).addView(view);
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
        show(false);
        return this;
    }

    /** Shown banners close by themselves after the given time. */
    public BannerComponent configure(Object unused, long autoDismissMillis, boolean closeable) {
        this.autoDismissMillis = autoDismissMillis;
        return this;
    }

    public BannerComponent setAutoDismiss(Object unused, int autoDismissMillis, boolean closeable) {
        return configure(unused, autoDismissMillis, closeable);
    }

    public BannerComponent setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (content != null) {
            content.setOnClickListener(listener);
        }
        return this;
    }

    public BannerComponent setOnChildClickListener(int id, View.OnClickListener listener) {
        content.findViewById(id).setOnClickListener(listener);
        return this;
    }

    public void setCloseListener(View.OnClickListener listener) {
        View close = frame.findViewById(ResUtils.id("m4399_id_tv_close"));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(listener);
    }

    /** Shows the text with the seconds left in it ("%d", or after it) and closes when they run out. */
    public void startCountdown(final String text, final int millis, boolean unused) {
        final TextView countdown = frame.findViewById(ResUtils.id("m4399_id_tv_countdown"));
        countdown.setVisibility(View.VISIBLE);
        final long end = System.currentTimeMillis() + millis;
        countdown.post(new Runnable() {
            @Override
            public void run() {
                long seconds = (end - System.currentTimeMillis() + 999) / 1000;
                if (seconds <= 0) {
                    dismiss();
                    return;
                }
                countdown.setText(text != null && text.contains("%d") ? String.format(text, seconds) : text + seconds);
                countdown.postDelayed(this, 1000);
            }
        });
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show(true);
        } else {
            dismiss();
        }
    }

    public void show(long showMillis) {
        autoDismissMillis = showMillis;
        show(true);
    }

    public void show(final boolean fade) {
        Activity activity = SdkContext.getInstance().getCurrentActivity();
        if (frame == null) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            SdkContext.getInstance().runOnNextPage(new Runnable() {
                @Override
                public void run() {
                    show(fade);
                }
            });
            return;
        }
        dismiss();
        window = new PopupWindow(frame, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (animation != 0) {
            window.setAnimationStyle(animation);
        }
        window.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, marginTop);
        if (fade && fadeMillis > 0) {
            frame.setAlpha(0f);
            frame.animate().alpha(1f).setDuration(fadeMillis);
        }
        if (autoDismissMillis > 0) {
            frame.postDelayed(dismissTask, autoDismissMillis);
        }
    }

    public void dismiss() {
        if (frame != null) {
            frame.removeCallbacks(dismissTask);
        }
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        window = null;
    }

    public void close() { dismiss(); }
}
