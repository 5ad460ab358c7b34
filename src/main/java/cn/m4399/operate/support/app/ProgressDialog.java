package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;

public class ProgressDialog extends Dialog {
    public CharSequence message;

    public ProgressDialog(Activity activity, CharSequence message) {
        super(activity);
        this.message = message;
    }
    public ProgressDialog(Activity activity, int messageId) {
        this(activity, activity.getText(messageId));
    }
    public static ProgressDialog create(FragmentActivity activity, CharSequence message) {
        return new ProgressDialog(activity, message);
    }
    public static ProgressDialog show(FragmentActivity activity, CharSequence message) {
        ProgressDialog dialog = create(activity, message);
        dialog.show();
        return dialog;
    }
}
