package cn.m4399.ad.support.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdRoundedImageView extends ImageView {
    public AdRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image, int cornerRadiusRes) { throw new UnsupportedOperationException("m4399"); }
}
