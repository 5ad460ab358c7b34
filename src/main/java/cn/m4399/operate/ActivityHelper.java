package cn.m4399.operate;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

/** Activity state and leaving the SDK's screens. */
public class ActivityHelper {
    /** Closes the SDK screen, which brings the game back. */
    public static void backToGame(FragmentActivity activity) {
        if (isAlive(activity)) {
            activity.finish();
        }
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Leaves the screen with the result already set, handing on to the caller. */
    public static void redirect(FragmentActivity activity) { backToGame(activity); }
}
