/*
 * Sizes the window from two dimension resources. When AdManager asks to fit the screen, the height
 * is capped at the display height minus the status bar.
 */
package cn.m4399.ad.advert.size;

import cn.m4399.ad.advert.AdManager;

/**
 * 固定宽，按需将最大高度限制为屏幕高度减去状态栏高度
 */
public class ClampedSizer extends AdSizer {

    public final int widthRes;
    public final int heightRes;

    public ClampedSizer(int width, int height, int smallWidth, int smallHeight) {
        this.widthRes = width;
        this.heightRes = height;
    }

    @Override
    public float getAdWidth() {
        return getResources().getDimension(widthRes);
    }

    @Override
    public float getAdHeight() {
        float height = getResources().getDimension(heightRes);
        if (AdManager.getInstance().shouldFitScreen()) {
            // 高度不超过屏幕可用高度
            return Math.min(height, getResources().getDisplayMetrics().heightPixels - getStatusBarHeight());
        }
        return height;
    }
}
