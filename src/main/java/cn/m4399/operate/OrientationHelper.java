package cn.m4399.operate;

import android.app.Activity;

public class OrientationHelper {
    public static void apply(Activity activity) { throw new UnsupportedOperationException("m4399"); }
}
