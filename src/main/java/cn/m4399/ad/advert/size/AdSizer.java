/*
 * Fits an advert's material into a window whose size the subclasses supply through getAdWidth and
 * getAdHeight. The public computeRect overloads read pixel width and height from a video or image
 * material and pass them to one private routine. That routine scales the material to the window
 * width if the scaled height fits, else to the window height if the scaled width fits, else keeps
 * the original size. AdRect truncates the results to ints, and static helpers give access to the
 * shared Resources and the status bar height.
 */
package cn.m4399.ad.advert.size;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import cn.m4399.ad.ad1way.video.VideoMaterial1Way;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.ResourceProvider;

public abstract class AdSizer {
    /**
     * 获取广告窗口的宽度
     *
     * @return 窗口宽度
     */
    public abstract float getAdWidth();

    /**
     * 获取广告窗口的高度
     *
     * @return 窗口高度
     */
    public abstract float getAdHeight();

    private AdRect computeRect(int materialWidth, int materialHeight) {
        float adWidth = getAdWidth();
        float adHeight = getAdHeight();
        float materialRatio = (float) materialWidth / materialHeight;

        Logger.verbose("%s, %s, %s, %s, %s", adWidth, adHeight, materialWidth, materialHeight, materialRatio);

        // Despite its name, adRatio is the material height after scaling to the window width. For
        // a 1000x600 window and 1920x1080 material, the ratio is 1.778 and 1000 / 1.778 = 562.5,
        // which fits under 600, so the result is material 1000x562. The small tolerance lets an
        // exact fit count as fitting.
        float adRatio = adWidth / materialRatio;
        if (adRatio - adHeight < 0.0000001) {
            // 按窗口宽度缩放后高度不超出窗口
            return new AdRect(adWidth, adHeight, adWidth, adRatio);
        }

        float newMaterialWidth;
        // For the same window with 1080x1920 material, the ratio is 0.5625 and the width-fit
        // height of 1777.8 exceeds 600. Scaling to the height instead gives 600 * 0.5625 = 337.5,
        // so the material becomes 337x600.
        if ((newMaterialWidth = adHeight * materialRatio) - adWidth < 0.0000001) {
            // 按窗口高度缩放后宽度不超出窗口
            return new AdRect(adWidth, adHeight, newMaterialWidth, adHeight);
        }

        // 其余情况按素材原始大小显示
        return new AdRect(adWidth, adHeight, materialWidth, materialHeight);
    }

    public static float getStatusBarHeight() {
        float statusBarHeight = 0;
        // The status bar height is looked up by name in the android package, and getIdentifier
        // returns 0 when no such dimension exists, which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimension(resourceId);
        }
        return statusBarHeight;
    }

    public static Resources getResources() {
        return ResourceProvider.getResources();
    }

    public AdRect computeRect(VideoMaterial1Way material) {
        return computeRect(material.getVideoWidth(), material.getVideoHeight());
    }

    public AdRect computeRect(ImageMaterial material) {
        return computeRect(material.getImage().getWidth(), material.getImage().getHeight());
    }

    public AdRect computeRect(VideoMaterial4399 material) {
        return computeRect(material.getVideoWidth(), material.getVideoHeight());
    }

    public static class AdRect {
        public final int adWidth;
        public final int adHeight;
        public final int materialWidth;
        public final int materialHeight;

        /**
         * The casts truncate toward zero, so 562.5 becomes 562.
         */
        public AdRect(float adWidth, float adHeight, float materialWidth, float materialHeight) {
            this.adWidth = (int) adWidth;
            this.adHeight = (int) adHeight;
            this.materialWidth = (int) materialWidth;
            this.materialHeight = (int) materialHeight;
        }

        @NonNull
        @Override
        public String toString() {
            return "AdRect{" +
                    "adWidth=" + adWidth +
                    ", adHeight=" + adHeight +
                    ", materialWidth=" + materialWidth +
                    ", materialHeight=" + materialHeight +
                    '}';
        }
    }
}
