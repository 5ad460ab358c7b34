package cn.m4399.operate.support.component.progress;

import android.widget.ImageView;

public class ProgressStyler {
    public static void apply(ImageView imageView, int i, int i2) { throw new UnsupportedOperationException("m4399"); }
    public static void attach(ImageView imageView) { throw new UnsupportedOperationException("m4399"); }
}
