/*
 * Sizes the window from the width and height dimension resources it is given, read through the
 * shared Resources on each call and never clamped to the screen.
 */
package cn.m4399.ad.advert.size;

public class FixedSizer extends AdSizer {

    public final int widthRes;
    public final int heightRes;

    public FixedSizer(int width, int height, int smallWidth, int smallHeight) {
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
}
