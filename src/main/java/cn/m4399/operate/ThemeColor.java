package cn.m4399.operate;

import android.widget.TextView;

public class ThemeColor {
    /** The text view's link colour from its theme. */
    public static int linkColor(TextView textView) { return textView.getLinkTextColors().getDefaultColor(); }
}
