package cn.m4399.operate.realname.auth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * Dialog that dismisses itself on the local "close.secondary.dialog" broadcast, which
 * ForeignFragment sends when no name auth listener is set.
 */
public class AlCloseDialog extends ActionDialog {
    public LocalBroadcastManager broadcastManager;
    public BroadcastReceiver closeReceiver;
    public CharSequence message;

    public AlCloseDialog(@NonNull final Activity activity, AbsDialog.DialogBuilder builder) {
        super(activity, builder);

        registerCloseReceiver(activity);
    }

    public AlCloseDialog(Activity activity, AbsDialog.DialogBuilder builder, CharSequence message) {
        this(activity, builder);

        this.message = message;
    }

    private void registerCloseReceiver(final Activity activity) {
        // Closes this dialog on the close broadcast while the activity is still active.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("close.secondary.dialog");
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Skips the dismiss once the activity is no longer active, but still releases
                    // the receiver. Any error is caught so the broadcast delivery goes on.
                    if (AppUtils.isActive(activity)) {
                        dismiss();
                    } else {
                        broadcastManager.unregisterReceiver(closeReceiver);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        // Registered from construction on, and undone on dismiss or on a broadcast after the activity is gone.
        broadcastManager.registerReceiver(closeReceiver, filter);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Unregisters after super.dismiss, so cancel paths that end in dismiss also release the
        // receiver.
        if (null != broadcastManager && null != closeReceiver) {
            broadcastManager.unregisterReceiver(closeReceiver);
        }
    }

    @Override
    public void initViews() {
        // The message view sits in a stub and is inflated only for a non-empty message. It scrolls
        // when the message is long.
        if (!TextUtils.isEmpty(message)) {
            ((ViewStub) findViewById(ResUtils.viewId("m4399_component_stub_msg_view"))).inflate();
            TextView text = findViewById(ResUtils.viewId("m4399_component_tv_message"));
            text.setMovementMethod(new ScrollingMovementMethod());
            text.setText(message);
        }
    }
}
