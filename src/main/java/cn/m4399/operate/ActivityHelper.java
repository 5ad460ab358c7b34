package cn.m4399.operate;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

public class ActivityHelper {
    public static void backToGame(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isAlive(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public static void redirect(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
}
