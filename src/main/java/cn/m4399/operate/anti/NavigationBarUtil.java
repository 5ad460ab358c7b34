/*
 * Static helpers that report navigation bar height in pixels. getNavBarHeightCompat returns 0 when
 * a brand-dependent Settings.Global flag is nonzero. Otherwise it asks the activity whether the
 * navigationBarBackground view is present and visible, and if so reads the platform's
 * navigation_bar_height dimension. Each path that finds nothing returns 0 and does not throw.
 */
package cn.m4399.operate.anti;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public class NavigationBarUtil {

    /**
     * Returns the full system dimension only when the bar's background view is showing; the
     * dimension alone does not tell whether a bar is displayed.
     */
    public static int getNavigationBarHeight(Activity activity) {
        boolean hasNavigationBar = hasNavigationBar(activity);
        if (hasNavigationBar) {
            return getNavigationBarHeightPx(activity);
        } else {
            return 0;
        }
    }

    //Get the height of the navigation bar
    public static int getNavigationBarHeightPx(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimension, and the method then
        // returns 0.
        int navigationBarHeightResourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightResourceId > 0) {
            return context.getResources().getDimensionPixelSize(navigationBarHeightResourceId);
        }
        return 0;
    }

    /**
     * Picks the Settings.Global key by comparing Build.BRAND case-insensitively. VIVO and OPPO
     * share one key, XIAOMI has its own, and an empty or unlisted brand falls back to the same key
     * as HUAWEI.
     */
    public static String getNavBarSettingKey() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }

    public static int getNavBarHeightCompat(Context context) {
        if (isNavigationBarHidden(context)) {
            return 0;
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        return NavigationBarUtil.getNavigationBarHeight((Activity) context);
    }


    /**
     * Determine does the device have a navigation bar.
     *
     * @return True if the navigation bar background view exists and is visible,
     * false otherwise.
     */
    public static boolean hasNavigationBar(Activity activity) {
        // Missing means the window has no such view, and that is reported the same as a hidden
        // bar.
        View vp = activity.findViewById(android.R.id.navigationBarBackground);
        if (vp == null) {
            return false;
        }
        int visibility = vp.getVisibility();
        return !(visibility == View.GONE || visibility == View.INVISIBLE);
    }

    public static boolean isNavigationBarHidden(Context context) {
        int visible = 0;
        // Settings.Global only exists from API 17, so on older devices visible stays 0 and the bar
        // is never reported hidden. An absent key also reads as the default 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            visible = Settings.Global.getInt(context.getContentResolver(), NavigationBarUtil.getNavBarSettingKey(), 0);
        }
        return visible != 0;
    }
}
