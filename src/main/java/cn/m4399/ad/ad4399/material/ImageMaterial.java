package cn.m4399.ad.ad4399.material;

import android.graphics.Bitmap;
import cn.m4399.ad.advert.material.AdMaterial;

public class ImageMaterial extends AdMaterial {
    public Bitmap getImage() { throw new UnsupportedOperationException("m4399"); }
}
