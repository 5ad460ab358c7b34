package cn.m4399.operate.support.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AbsDialog extends Dialog {
    public DialogBuilder builder;
    public AbsDialog(Context context, DialogBuilder builder) {
        super(context, builder.theme);
        this.builder = builder;
    }
    public void bindClick(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void bindContent() {}
    public View bindSettingItem(int i, int i2, CharSequence charSequence, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void inflateStub(int i) { throw new UnsupportedOperationException("m4399"); }
    public void initData() {}
    public void initView() {}
    public void onInit() {}
    public void setClickListener(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void setText(int id, CharSequence text) { throw new UnsupportedOperationException("m4399"); }
    public void setVisible(int i, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void setupContent() { throw new UnsupportedOperationException("m4399"); }
    public void updateContent() { throw new UnsupportedOperationException("m4399"); }

    /** Dialog spec read by AbsDialog: layout, size, theme, title, message and buttons. */
    public static class DialogBuilder {
        public int layout;
        public int contentLayout;
        public int width;
        public int gravity;
        public int theme;
        public int animation;
        public boolean cancelable = true;
        public CharSequence title;
        public int titleId;
        public CharSequence message;
        public int messageId;
        public CharSequence positiveText;
        public int positiveId;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public int negativeId;
        public DialogInterface.OnClickListener negativeListener;

        public DialogBuilder animation(int animation) { this.animation = animation; return this; }
        public DialogBuilder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public DialogBuilder setCancelable(boolean cancelable) { return cancelable(cancelable); }
        public DialogBuilder contentLayout(int contentLayout) { this.contentLayout = contentLayout; return this; }
        public DialogBuilder layout(int layout) { this.layout = layout; return this; }
        public DialogBuilder setLayout(int layout) { return layout(layout); }
        public DialogBuilder width(int width) { this.width = width; return this; }
        public DialogBuilder setWidth(int width) { return width(width); }
        public DialogBuilder gravity(int gravity) { this.gravity = gravity; return this; }
        public DialogBuilder theme(int theme) { this.theme = theme; return this; }
        public DialogBuilder setTheme(int theme) { return theme(theme); }
        public DialogBuilder title(int titleId) { this.titleId = titleId; return this; }
        public DialogBuilder title(CharSequence title) { this.title = title; return this; }
        public DialogBuilder setTitle(CharSequence title) { return title(title); }
        public DialogBuilder message(int messageId) { this.messageId = messageId; return this; }
        public DialogBuilder message(CharSequence message) { this.message = message; return this; }
        public DialogBuilder positive(int textId, DialogInterface.OnClickListener listener) { positiveId = textId; positiveListener = listener; return this; }
        public DialogBuilder positive(CharSequence text, DialogInterface.OnClickListener listener) { positiveText = text; positiveListener = listener; return this; }
        public DialogBuilder positiveButton(int textId, DialogInterface.OnClickListener listener) { return positive(textId, listener); }
        public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) { return positive(text, listener); }
        public DialogBuilder negative(int textId, DialogInterface.OnClickListener listener) { negativeId = textId; negativeListener = listener; return this; }
        public DialogBuilder negative(CharSequence text, DialogInterface.OnClickListener listener) { negativeText = text; negativeListener = listener; return this; }
        public DialogBuilder negativeButton(int textId, DialogInterface.OnClickListener listener) { return negative(textId, listener); }
        public DialogBuilder negativeButton(CharSequence text, DialogInterface.OnClickListener listener) { return negative(text, listener); }
        public DialogBuilder negativeText(CharSequence text, DialogInterface.OnClickListener listener) { return negative(text, listener); }
        public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) { return negative(text, listener); }
    }

    /** The DialogBuilder form with setTitle/setPositive/setNegative by resource id. */
    public static class Builder extends DialogBuilder {
        public Builder setTitle(int titleId) { title(titleId); return this; }
        public Builder setPositive(int textId, DialogInterface.OnClickListener listener) { positive(textId, listener); return this; }
        public Builder setNegative(int textId, DialogInterface.OnClickListener listener) { negative(textId, listener); return this; }
    }

    /** The DialogBuilder form whose setters keep the Options type. */
    public static class Options extends DialogBuilder {
        @Override public Options cancelable(boolean cancelable) { super.cancelable(cancelable); return this; }
        @Override public Options gravity(int gravity) { super.gravity(gravity); return this; }
        @Override public Options layout(int layout) { super.layout(layout); return this; }
        @Override public Options theme(int theme) { super.theme(theme); return this; }
        @Override public Options width(int width) { super.width(width); return this; }
    }
}
