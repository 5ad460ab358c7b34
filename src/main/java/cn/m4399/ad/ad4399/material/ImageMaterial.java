package cn.m4399.ad.ad4399.material;

import android.graphics.Bitmap;

import cn.m4399.ad.advert.material.AdMaterial;

import org.json.JSONObject;

/** An image ad: the material and its fetched image. */
public class ImageMaterial extends AdMaterial {
    private final Bitmap image;

    public ImageMaterial(JSONObject meta, Bitmap image) {
        super(meta);
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }
}
