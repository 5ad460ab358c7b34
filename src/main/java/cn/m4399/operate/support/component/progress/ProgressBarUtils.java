package cn.m4399.operate.support.component.progress;

import android.widget.ImageView;

/** The spinner under its tint name: see ProgressCircle. */
public class ProgressBarUtils {
    public static void tint(ImageView imageView, int color, int widthDp) { ProgressCircle.start(imageView, color, widthDp); }
}
