package cn.m4399.operate.support;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.m4399.operate.SdkContext;

/** The SDK's and the game box's versions, and leaving the game. */
public class SdkInfo {
    public static final String GAME_BOX_PACKAGE = "com.m4399.gamecenter";

    /** Closes the game's activities. */
    public static void exit(Object activity) {
        if (activity instanceof Activity) {
            ((Activity) activity).finishAffinity();
        }
    }

    /** The installed game box's version name, or "" when it is not installed. */
    public static String gameBoxVersion() {
        try {
            String name = SdkContext.getInstance().getContext().getPackageManager()
                    .getPackageInfo(GAME_BOX_PACKAGE, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version the review prompt checks against "6.7.0.0": the game box's, whose detail page it opens. */
    public static String version() { return gameBoxVersion(); }
}
