package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts of a text or a string resource, shown on the main thread. */
public class ToastUtils {
    public static void show(Activity activity, int stringId) { show(stringId); }
    public static void show(int stringId) { show(ResUtils.getString(stringId)); }

    public static void show(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showRes(int stringId) { show(stringId); }
    public static void showText(String text) { show(text); }
}
