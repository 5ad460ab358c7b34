package cn.m4399.operate.recharge.ui.widget;

import android.app.Activity;
import android.widget.Toast;

import cn.m4399.operate.ResUtils;

/** Shows a toast for a given time: 2000 ms or less is short, longer is long. */
public class ToastHelper {
    public static void show(Activity activity, int stringId, int durationMs) {
        show(activity, ResUtils.getString(stringId), durationMs);
    }

    public static void show(Object activity, String text, int durationMs) {
        if (activity instanceof Activity) {
            Toast.makeText((Activity) activity, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
