/*
 * A dialog that closes itself when a broadcast with closeAction is received. The receiver is
 * registered on the owner activity during construction. It is unregistered on dismiss or when the
 * dialog detaches from its window, and the null check makes the second of those calls do nothing.
 */
package cn.m4399.operate.aga.anti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import cn.m4399.operate.ActivityHelper;
import cn.m4399.operate.AppPackage;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * 收到关闭广播时关闭二级弹窗。
 */
public class CloseDialog extends ActionDialog {
    /**
     * Built by appending the suffix directly to the app's package name, so each app gets its own
     * action string.
     */
    public final static String closeAction =
            AppPackage.info().packageName + "close.secondary.dialog";
    private BroadcastReceiver closeReceiver;

    public CloseDialog(@NonNull final Activity activity, AbsDialog.DialogBuilder dialogBuilder) {
        super(activity, dialogBuilder);
        setOwnerActivity(activity);

        registerCloseReceiver(activity);
    }


    private void registerCloseReceiver(final Activity activity) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(closeAction);
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // If the activity is no longer alive, the receiver only unregisters itself. Any
                // Throwable is caught, so a failure here does not escape the broadcast callback.
                try {
                    if (ActivityHelper.isAlive(activity)) {
                        dismiss();
                    } else {
                        unregisterCloseReceiver();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered on the activity, so unregistering must go through that same activity. The
        // constructor makes it the owner activity before this call.
        activity.registerReceiver(closeReceiver, filter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        unregisterCloseReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterCloseReceiver();
    }

    private void unregisterCloseReceiver() {
        if (null != closeReceiver) {
            getOwnerActivity().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    /**
     * This dialog needs no view setup beyond the builder's layout.
     */
    @Override
    public void initView() {
    }
}
