package cn.m4399.operate;

import android.widget.TextView;

public class ThemeColor {
    public static int linkColor(TextView textView) { throw new UnsupportedOperationException("m4399"); }
}
