/*
 * Sizes the window from two dimension resources, as FixedSizer does, but replaces the image
 * overload of computeRect so that it skips aspect fitting. The image's own pixel width and height
 * are returned unscaled, while video materials still go through AdSizer's fitting.
 */
package cn.m4399.ad.advert.size;

import cn.m4399.ad.ad4399.material.ImageMaterial;

public class ImageSizer extends AdSizer {
    public final int widthRes;
    public final int heightRes;

    public ImageSizer(int width, int height, int smallWidth, int smallHeight) {
        this.widthRes = width;
        this.heightRes = height;
    }

    @Override
    public float getAdWidth() {
        return getResources().getDimension(widthRes);
    }

    @Override
    public float getAdHeight() {
        return getResources().getDimension(heightRes);
    }

    @Override
    public AdRect computeRect(ImageMaterial ignore) {
        int width = ignore.getImage().getWidth();
        int height = ignore.getImage().getHeight();
        return new AdRect(getAdWidth(), getAdHeight(), width, height);
    }
}
