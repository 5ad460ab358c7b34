package cn.m4399.operate;

import android.content.Context;
import android.view.View;

public class ApplicationHolder {
    public static Context context() { throw new UnsupportedOperationException("m4399"); }
    public static android.content.Context getContext() { throw new UnsupportedOperationException("m4399"); }
    public static View inflate(int i) { throw new UnsupportedOperationException("m4399"); }
}
