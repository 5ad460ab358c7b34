package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

public class ActivityUtils {
    public static boolean isInvalid(FragmentActivity activity) { return !ActivityHelper.isAlive(activity); }
}
