package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.support.NetworkUtils;

/** Activity state and the apps installed beside the game. */
public class AppUtils {
    public static boolean canDownload(FragmentActivity activity) { return isAlive(activity) && NetworkUtils.isConnected(); }
    public static boolean canHandleAction(String action, String packageName) { return isIntentResolvable(action, packageName); }
    public static boolean isActive(Activity activity) { return isAlive(activity); }
    public static boolean isActivityAlive(Activity activity) { return isAlive(activity); }
    public static boolean isActivityValid(Activity activity) { return isAlive(activity); }
    public static boolean isAlive(Activity activity) { return ActivityHelper.isAlive(activity); }
    /** General coupons are used in the game box. */
    public static boolean isAvailable() { return isGameBoxInstalled(); }
    public static boolean isGameBoxInstalled() { return AppInfoHelper.isInstalled(ActivityLauncher.GAME_BOX); }

    public static boolean isIntentResolvable(String action, String packageName) {
        return NetworkUtils.isResolvable(new Intent(action).setPackage(packageName));
    }

    public static boolean isQqInstalled() { return AppInfoHelper.isInstalled("com.tencent.mobileqq"); }
    public static boolean isWechatInstalled() { return AppInfoHelper.isInstalled("com.tencent.mm"); }
    public static boolean isWeiboInstalled() { return AppInfoHelper.isInstalled("com.sina.weibo"); }
    public static boolean isWxInstalled() { return isWechatInstalled(); }
}
