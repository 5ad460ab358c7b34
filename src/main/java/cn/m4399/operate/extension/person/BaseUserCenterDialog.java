/*
 * Base for user center dialogs that close together. Each instance registers a local broadcast
 * receiver when it is built and unregisters it in dismiss, so one close broadcast dismisses every
 * open instance. initView makes taps on the outer parent layout send that broadcast, while the
 * inner container swallows its own taps.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.extension.index.IndexDialogHelper;
import cn.m4399.operate.support.app.AbsDialog;

public abstract class BaseUserCenterDialog extends AbsDialog {
    public BroadcastReceiver closeReceiver;
    public LocalBroadcastManager localBroadcastManager;
    public RelativeLayout parentLayout;

    public BaseUserCenterDialog(@NonNull final Activity activity, DialogBuilder dialogBuilder) {
        super(activity,
                dialogBuilder.cancelable(true).animation(ResUtils.styleId("m4399.Operate.Anim.UserCenterDialog")).width( -1).theme(ResUtils.styleId("m4399.Operate.UserCenterDialog.Theme")));
        setOwnerActivity(activity);
        registerCloseReceiver(activity);
    }

    /**
     * The receiver dismisses only while the owner activity is still active. Any Throwable from
     * dismissing is printed rather than thrown back into the broadcast dispatch.
     */
    private void registerCloseReceiver(final Activity activity) {
        this.localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // Dismisses this dialog when the user center is asked to close
        this.closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (AppUtils.isActive(activity)) {
                        BaseUserCenterDialog.this.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        this.localBroadcastManager.registerReceiver(this.closeReceiver, IndexDialogHelper.buildCloseFilter());
    }

    /**
     * Unregisters after super.dismiss so a dialog closed by any path, back button or broadcast,
     * stops listening. The null check skips unregistering when either field was never set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!(this.localBroadcastManager == null || this.closeReceiver == null)) {
            this.localBroadcastManager.unregisterReceiver(this.closeReceiver);
        }
    }

    @Override
    public void initData() {
    }

    /**
     * The layout must contain m4399_ope_id_rl_parent. Padding is applied with offset 0, so the
     * container sits at the full seven-sixteenths or three-sixteenths inset.
     */
    @Override
    public void initView() {
        this.parentLayout = (RelativeLayout) findViewById(ResUtils.viewId("m4399_ope_id_rl_parent"));
        this.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeUserCenter();
            }
        });
        IndexDialogHelper.applyContainerPadding(this.parentLayout, 0);
    }

    /**
     * Sends through the owner activity, so this dialog's own receiver also fires and dismisses it.
     */
    public void closeUserCenter() {
        IndexDialogHelper.sendCloseBroadcast(getOwnerActivity());
    }
}
