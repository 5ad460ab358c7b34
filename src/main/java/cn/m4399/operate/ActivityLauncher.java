package cn.m4399.operate;

import android.app.Activity;
import androidx.fragment.app.Fragment;

public class ActivityLauncher {
    public static void launch(Activity activity, int i, Object object, String string) { throw new UnsupportedOperationException("m4399"); }
    public static void openUrl(Activity activity, String string) { throw new UnsupportedOperationException("m4399"); }
    public static void shareToGameBox(Activity activity, String string) { throw new UnsupportedOperationException("m4399"); }
    public static void startForResult(Fragment fragment, String string, int i) { throw new UnsupportedOperationException("m4399"); }
    public static void startGameCenter(Activity activity, int i, int i2, String string) { throw new UnsupportedOperationException("m4399"); }
}
