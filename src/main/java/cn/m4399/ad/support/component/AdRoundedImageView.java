package cn.m4399.ad.support.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/** An ad image with rounded corners. */
public class AdRoundedImageView extends ImageView {
    public AdRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image, int cornerRadiusRes) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), image);
        drawable.setCornerRadius(getResources().getDimension(cornerRadiusRes));
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(drawable);
    }
}
