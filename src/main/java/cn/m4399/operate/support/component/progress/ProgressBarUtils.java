package cn.m4399.operate.support.component.progress;

import android.widget.ImageView;

public class ProgressBarUtils {
    public static void tint(ImageView imageView, int i, int i2) { throw new UnsupportedOperationException("m4399"); }
}
