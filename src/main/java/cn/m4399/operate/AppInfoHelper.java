package cn.m4399.operate;

import android.content.pm.ApplicationInfo;

public class AppInfoHelper {
    public static ApplicationInfo applicationInfo() { throw new UnsupportedOperationException("m4399"); }
    public static void exitApp(Object object) { throw new UnsupportedOperationException("m4399"); }
    public static ApplicationInfo getApplicationInfo() { throw new UnsupportedOperationException("m4399"); }
    public static String getVersionName() { throw new UnsupportedOperationException("m4399"); }
    public static boolean installApk(String string) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isInstalled(String string) { throw new UnsupportedOperationException("m4399"); }
    public static boolean versionCode() { throw new UnsupportedOperationException("m4399"); }
}
