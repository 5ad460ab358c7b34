package cn.m4399.operate.support.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.ResUtils;

/**
 * Base of the SDK's dialogs. onCreate sets the builder's layout (or the plain frame with a title, a
 * message and two buttons), sizes the window, binds what the builder holds and calls onInit, which
 * by default runs initView then initData.
 */
public class AbsDialog extends Dialog {
    public DialogBuilder builder;
    public AbsDialog(Context context, DialogBuilder builder) {
        super(context, builder.theme != 0 ? builder.theme : ResUtils.style("m4399.Theme.Dialog.Base"));
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(builder.layout != 0 ? builder.layout : ResUtils.layout("m4399_ope_support_dialog_frame"));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = builder.width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : pixels(builder.width);
            if (builder.gravity != 0) {
                params.gravity = builder.gravity;
            }
            if (builder.animation != 0) {
                params.windowAnimations = builder.animation;
            }
            window.setAttributes(params);
        }
        setCancelable(builder.cancelable);
        if (builder.contentLayout != 0) {
            ViewGroup content = findViewById(ResUtils.id("m4399_id_fl_content"));
            getLayoutInflater().inflate(builder.contentLayout, content, true);
        }
        CharSequence title = builder.titleId != 0 ? getContext().getText(builder.titleId) : builder.title;
        if (title != null) {
            setTitle(title);
        }
        CharSequence message = builder.messageId != 0 ? getContext().getText(builder.messageId) : builder.message;
        if (message != null && findViewById(ResUtils.id("m4399_component_stub_msg_view")) != null) {
            inflateStub(ResUtils.id("m4399_component_stub_msg_view"));
            setText(ResUtils.id("m4399_component_tv_message"), message);
        }
        initButtons();
        onInit();
    }

    /** A width is a dimen resource id (as ResUtils.dimen answers) or a size in pixels or a layout constant. */
    private int pixels(int width) {
        return (width >>> 24) != 0 && width > 0 ? getContext().getResources().getDimensionPixelSize(width) : width;
    }

    /** Shows the builder's buttons, each calling its listener (or dismissing) with its DialogInterface code. */
    public void initButtons() {
        bindButton(ResUtils.id("m4399_id_tv_positive"), builder.positiveId, builder.positiveText,
                builder.positiveListener, BUTTON_POSITIVE);
        bindButton(ResUtils.id("m4399_id_tv_negative"), builder.negativeId, builder.negativeText,
                builder.negativeListener, BUTTON_NEGATIVE);
    }

    private void bindButton(int viewId, int textId, CharSequence text,
                            final DialogInterface.OnClickListener listener, final int which) {
        TextView button = findViewById(viewId);
        if (button == null) {
            return;
        }
        if (textId == 0 && text == null) {
            // A frame button that the builder does not name stays hidden.
            if (builder.layout == 0) {
                button.setVisibility(View.GONE);
            }
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(textId != 0 ? getContext().getText(textId) : text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AbsDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView view = findViewById(ResUtils.id("m4399_ope_id_base_dialog_tv_title"));
        if (view != null) {
            view.setText(title);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void bindClick(int id, View.OnClickListener listener) { setClickListener(id, listener); }
    public void bindContent() {}
    public void inflateStub(int id) { ((ViewStub) findViewById(id)).inflate(); }
    public void initData() {}
    public void initView() {}
    public void onInit() { setupContent(); }
    public void setClickListener(int id, View.OnClickListener listener) { findViewById(id).setOnClickListener(listener); }
    public void setText(int id, CharSequence text) { ((TextView) findViewById(id)).setText(text); }
    public void setText(int id, int textId) { ((TextView) findViewById(id)).setText(textId); }
    public void setVisible(int id, boolean visible) { findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE); }
    public void setupContent() {
        initView();
        initData();
    }
    public void updateContent() { bindContent(); }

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
