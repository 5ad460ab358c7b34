package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;

/** Shows a message with one button that closes it. */
public class AlertHelper {
    public static void show(FragmentActivity activity, String message, boolean cancelable) {
        new ConfirmDialog(activity, new AbsDialog.DialogBuilder()
                .cancelable(cancelable)
                .positive(android.R.string.ok, null), message).show();
    }
}
