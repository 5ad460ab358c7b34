package cn.m4399.operate;

import android.content.Context;
import android.view.WindowManager;

public class WindowParams {
    public static WindowManager.LayoutParams create(Context context) { throw new UnsupportedOperationException("m4399"); }
}
