package cn.m4399.ad.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class ScreenUtils {
    public static boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed();
    }

    public static boolean isIntentResolvable(Intent intent) {
        return intent.resolveActivity(AppContext.context().getPackageManager()) != null;
    }

    /** A package name must be dotted Java identifiers, e.g. "com.example.game". */
    public static boolean isInvalidPackage(String packageName) {
        return !packageName.matches("[a-zA-Z]\\w*(\\.[a-zA-Z]\\w*)+");
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
