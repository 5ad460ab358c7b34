package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.extension.person.ViceDialog;

/**
 * Window set-up of the user-centre pages, and their close broadcasts: closeAll sends the
 * user-centre close action and the "vice" action, and each receiver from registerCloseReceiver
 * closes its dialog (or, without one, its activity).
 */
public class WindowUtils {
    public static final String ACTION_VICE = "vice";

    public static void adjustActivityWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void adjustDialogWindow(Window window) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adjustActivityWindow(window);
    }

    public static void applyStyle(ViceDialog dialog, boolean fullscreen, boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (fullscreen) {
            setFullscreen(dialog.getWindow());
        }
    }

    public static void closeAll(Object activity) {
        if (activity instanceof Context) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance((Context) activity);
            manager.sendBroadcast(new Intent(IndexDialogHelper.CLOSE_ACTION));
            manager.sendBroadcast(new Intent(ACTION_VICE));
        }
    }

    /** Shows the dialog's spinner while the page loads. */
    public static void onProgress(ViceDialog dialog, int progress) {
        View spinner = dialog.findViewById(ResUtils.id("m4399_id_iv_cpb"));
        if (spinner != null) {
            spinner.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    public static BroadcastReceiver registerCloseReceiver(final Activity activity, final ViceDialog dialog, String action) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    activity.finish();
                }
            }
        };
        IntentFilter filter = IndexDialogHelper.buildCloseFilter();
        filter.addAction(action);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        return receiver;
    }

    public static void setFullscreen(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setupPortrait(FragmentActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        if (activity != null && receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }
}
