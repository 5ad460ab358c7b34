package cn.m4399.operate.component;

import android.content.Context;

import cn.m4399.operate.anti.NavigationBarUtil;

/** The navigation bar's height in pixels, 0 when the bar is hidden (unless ignoreHidden). */
public class ScreenMetrics {
    public static int getNavigationBarHeight(boolean ignoreHidden, Context context) {
        if (!ignoreHidden && NavigationBarUtil.isNavigationBarHidden(context)) {
            return 0;
        }
        return NavigationBarUtil.getNavigationBarHeightPx(context);
    }
}
