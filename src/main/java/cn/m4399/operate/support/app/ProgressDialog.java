package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.ResUtils;

/** A dialog with a spinner and a message that the user cannot cancel. */
public class ProgressDialog extends Dialog {
    public CharSequence message;

    public ProgressDialog(Activity activity, CharSequence message) {
        super(activity, ResUtils.style("m4399.Theme.Dialog.Base"));
        this.message = message;
        setCancelable(false);
    }
    public ProgressDialog(Activity activity, int messageId) {
        this(activity, activity.getText(messageId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout("m4399_ope_support_dialog_progress"));
        ((TextView) findViewById(ResUtils.id("m4399_component_tv_message"))).setText(message);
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
