package cn.m4399.operate;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

public class AppUtils {
    public static boolean canDownload(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean canHandleAction(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isActive(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isActivityAlive(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isActivityValid(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isAlive(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isAvailable() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isGameBoxInstalled() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isIntentResolvable(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isQqInstalled() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isWechatInstalled() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isWeiboInstalled() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isWxInstalled() { throw new UnsupportedOperationException("m4399"); }
}
