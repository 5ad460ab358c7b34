package cn.m4399.operate.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ApplicationHolder;

/** Network state, permissions and installed-app checks. */
public class NetworkUtils {
    public static boolean canHandle(Intent intent) { return isResolvable(intent); }

    public static boolean hasPermissions(String[] permissions) {
        Context context = ApplicationHolder.getContext();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isActivityAlive(FragmentActivity activity) { return AppUtils.isAlive(activity); }
    public static boolean isAlive(FragmentActivity activity) { return AppUtils.isAlive(activity); }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGameBoxInstalled() { return AppUtils.isGameBoxInstalled(); }
    public static boolean isQQInstalled() { return AppUtils.isQqInstalled(); }

    public static boolean isResolvable(Intent intent) {
        return intent.resolveActivity(ApplicationHolder.getContext().getPackageManager()) != null;
    }

    public static boolean isWeChatInstalled() { return AppUtils.isWechatInstalled(); }
}
