package cn.m4399.operate.support.app;

import android.app.Activity;

/** An AbsDialog with a title, a message and up to two buttons, all taken from its DialogBuilder. */
public class ConfirmDialog extends AbsDialog {
    public ConfirmDialog(Activity activity, AbsDialog.DialogBuilder builder) {
        super(activity, builder);
    }

    public ConfirmDialog(Activity activity, AbsDialog.DialogBuilder builder, CharSequence message) {
        this(activity, builder.message(message));
    }
}
