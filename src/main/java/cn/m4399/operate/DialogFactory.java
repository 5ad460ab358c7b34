/*
 * Holds value holders and fluent builders for dialogs. LayoutBuilder collects gravity, padding and
 * size for an activity. DialogBuilder collects a title, a message and two flags, and build()
 * copies them into a DialogConfig whose other fields are filled in separately. Two callback
 * interfaces for confirm and toggle events are declared alongside.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.view.Gravity;

/**
 * 弹窗构建工厂
 */
public class DialogFactory {
    public static LayoutBuilder create(Activity activity) {
        return new LayoutBuilder(activity);
    }

    public static class LayoutBuilder {
        public final Activity activity;
        /**
         * Until the setters run, gravity is NO_GRAVITY, padding is 0, and width and height are
         * also 0.
         */
        public int gravity = Gravity.NO_GRAVITY;
        public int padding = 0;
        public int width;
        public int height;

        public LayoutBuilder(Activity activity) {
            this.activity = activity;
        }

        public LayoutBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public LayoutBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public LayoutBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }
    }

    // ------ Config ------
    public static class DialogConfig {
        public final String title;
        public final String message;
        public final boolean cancelable;
        public final boolean fullScreen;
        // buttonText array
        public String[] buttons;
        public float widthRatio;
        public float heightRatio;
        public float marginRatio;
        // Measured by BubblePopView.
        public int lineHeight;
        public int textHeight;
        public float titleHeight;

        /**
         * Only these four values come from the builder; buttons stays null and the ratios and
         * measured sizes stay 0 until assigned. Because the copies are final, later setter calls
         * on the same builder don't change a config that is already built.
         */
        public DialogConfig(DialogBuilder builder) {
            this.title = builder.title;
            this.message = builder.message;
            this.cancelable = builder.cancelable;
            this.fullScreen = builder.fullScreen;
        }
    }

    /**
     * The simple builder for Dialog.
     */
    public static class DialogBuilder {
        // 默认提示信息
        public String title = "";
        public String message = "";
        // 是否可点击外部或者返回键取消窗体
        public boolean cancelable = false;
        // 是否全屏
        public boolean fullScreen = false;

        public DialogBuilder() {
        }

        /**
         * Each call makes a new DialogConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }

        /**
         * 设置弹窗的提示信息。
         *
         * @param message 提示信息。
         * @return builder
         */
        public DialogBuilder setMessage(final String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置弹窗的是否可点击外部或者返回键取消。
         *
         * @param cancelable 取消状态
         * @return builder
         */
        public DialogBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置弹窗的标题。
         *
         * @param title 标题
         * @return builder
         */
        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置是否全屏
         *
         * @param is 是否全屏
         * @return builder
         */
        public DialogBuilder setFullScreen(boolean is) {
            this.fullScreen = is;
            return this;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public interface ToggleListener {
        void onToggle(boolean checked);
    }
}
