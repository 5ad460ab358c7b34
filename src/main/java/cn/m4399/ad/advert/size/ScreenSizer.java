/*
 * Uses the whole display as the window whatever the current orientation. With shortSideAsHeight,
 * the longer side becomes the width and the shorter side the height; otherwise the sides are
 * swapped.
 */
package cn.m4399.ad.advert.size;

public class ScreenSizer extends AdSizer {

    public final boolean shortSideAsHeight;

    public ScreenSizer(boolean shortSideAsHeight) {
        this.shortSideAsHeight = shortSideAsHeight;
    }

    @Override
    public float getAdWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // On a 1080x2340 display with shortSideAsHeight set, the width is 2340 and the height
        // 1080; without it, the width is 1080 and the height 2340.
        return this.shortSideAsHeight ? Math.max(width, height) : Math.min(width, height);
    }

    @Override
    public float getAdHeight() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        return this.shortSideAsHeight ? Math.min(width, height) : Math.max(width, height);
    }
}
