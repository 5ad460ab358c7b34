package cn.m4399.operate.support.component.progress;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import cn.m4399.operate.ResUtils;

/** A spinning arc drawn in an ImageView: the SDK's loading indicator. */
public class ProgressCircle extends Drawable implements Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float angle;

    private ProgressCircle(int color, float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
    }

    public static void start(ImageView imageView) {
        start(imageView, ResUtils.getColor("m4399_color_progress"), 0);
    }

    /** Puts a spinner of the colour in the view; the width is the stroke in dp, 0 for 2dp. */
    public static void start(ImageView imageView, int color, int widthDp) {
        float density = imageView.getResources().getDisplayMetrics().density;
        imageView.setImageDrawable(new ProgressCircle(color, (widthDp > 0 ? widthDp : 2) * density));
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        arc.set(getBounds());
        arc.inset(inset, inset);
        canvas.drawArc(arc, angle, 270, false, paint);
        angle = (angle + 12) % 360;
        scheduleSelf(this, SystemClock.uptimeMillis() + 33);
    }

    @Override
    public void run() { invalidateSelf(); }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }

}
