package cn.m4399.operate.support.component.progress;

import android.widget.ImageView;

/** The spinner under its styler names: see ProgressCircle. */
public class ProgressStyler {
    public static void apply(ImageView imageView, int color, int widthDp) { ProgressCircle.start(imageView, color, widthDp); }
    public static void attach(ImageView imageView) { ProgressCircle.start(imageView); }
}
