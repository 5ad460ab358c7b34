package cn.m4399.operate.support.component.progress;

import android.widget.ImageView;

public class ProgressCircle {
    public static void start(ImageView imageView) { throw new UnsupportedOperationException("m4399"); }
    public static void start(ImageView imageView, int i, int i2) { throw new UnsupportedOperationException("m4399"); }
}
