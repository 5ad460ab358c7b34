package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.view.Window;
import androidx.fragment.app.FragmentActivity;
import cn.m4399.operate.extension.person.ViceDialog;

public class WindowUtils {
    public static void adjustActivityWindow(Window window) { throw new UnsupportedOperationException("m4399"); }
    public static void adjustDialogWindow(Window window) { throw new UnsupportedOperationException("m4399"); }
    public static void applyStyle(ViceDialog viceDialog, boolean b, boolean b2) { throw new UnsupportedOperationException("m4399"); }
    public static void closeAll(Object object) { throw new UnsupportedOperationException("m4399"); }
    public static void onProgress(ViceDialog viceDialog, int i) { throw new UnsupportedOperationException("m4399"); }
    public static BroadcastReceiver registerCloseReceiver(Activity activity, ViceDialog viceDialog, String string) { throw new UnsupportedOperationException("m4399"); }
    public static void setFullscreen(Window window) { throw new UnsupportedOperationException("m4399"); }
    public static void setupPortrait(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
    public static void unregisterReceiver(Activity activity, BroadcastReceiver broadcastReceiver) { throw new UnsupportedOperationException("m4399"); }
}
