package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.core.content.FileProvider;

import java.io.File;

/** The app's own package info, installed packages, installing and leaving. */
public class AppInfoHelper {
    public static ApplicationInfo applicationInfo() { return getApplicationInfo(); }
    public static ApplicationInfo getApplicationInfo() { return ApplicationHolder.getContext().getApplicationInfo(); }

    public static void exitApp(Object activity) {
        if (activity instanceof Activity) {
            ((Activity) activity).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public static String getVersionName() {
        try {
            Context context = ApplicationHolder.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands the apk to the system installer; false when nothing can open it. From Android 7 on the
     * file goes through the operate FileProvider, since a file uri may not leave the app there.
     */
    public static boolean installApk(String path) {
        Context context = ApplicationHolder.getContext();
        File file = new File(path);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".operate.FileProvider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger.w("cannot install " + path + ": " + e);
            return false;
        }
    }

    public static boolean isInstalled(String packageName) {
        try {
            ApplicationHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int versionCode() {
        try {
            Context context = ApplicationHolder.getContext();
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
