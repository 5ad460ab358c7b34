package cn.m4399.operate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** The device's model, system version and network type. */
public class DeviceInfo {
    public static String model = Build.MODEL;
    public static String osVersion = Build.VERSION.RELEASE;

    /** "WIFI", "MOBILE" and so on, or "NONE" without a network. */
    public static String networkType() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
