/*
 * Builds the roll ad's view tree from an ImageMaterial. It inflates a RelativeLayout and sizes its
 * rounded image to the sizer's material rect times the scale. It then configures the close
 * ViewStub for the close mode before inflating it, and attaches the same click listener to the
 * image and the close view. Finally it centers the whole content in a FrameLayout at the rect's ad
 * size.
 */
package cn.m4399.ad.ad4399.roll;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.advert.AdRenderer;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.size.AdSizer;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.support.InflaterProvider;
import cn.m4399.ad.support.Logger;
import cn.m4399.ad.support.ResourceProvider;
import cn.m4399.ad.support.component.AdRoundedImageView;

public class RollAdRenderer extends AdRenderer {

    /**
     * Multiplies the image size and the close view margins, and, clamped to [0.7, 1], the manual
     * close button size.
     */
    private final double scale;

    public RollAdRenderer(double scale) {
        this.scale = scale;
    }

    @Override
    public View buildView(final View.OnClickListener clickListener, AdMaterial material, AdSizer spec, AdCloseMode closeMode) {
        // The cast requires the material to be an ImageMaterial.
        ImageMaterial image = (ImageMaterial) material;
        final AdSizer.AdRect rect = spec.computeRect(image);
        // Inflate
        View content = inflateContent();
        Logger.debug("Roll ad measure: %s, %s", rect, scale);

        // Fill the image
        AdRoundedImageView ivAdImage = content.findViewById(R.id.m4399ad_id_view_ad_content);

        // 1. Set size
        ViewGroup.LayoutParams adParams = ivAdImage.getLayoutParams();
        // The int cast truncates: materialWidth 301 at scale 0.5 gives 150 px.
        adParams.width = (int) (scale * rect.materialWidth);
        adParams.height = (int) (scale * rect.materialHeight);

        // 2. Set image and round corner style
        ivAdImage.setImage(image.getImage(), R.dimen.m4399ad_roll_image_corner_radius);

        // 3. set on-click listener
        ivAdImage.setOnClickListener(clickListener);

        // Close button

        // 1. configure stub view
        ViewStub closeViewStub = content.findViewById(R.id.m4399ad_id_close_view_stub);
        // Must come before inflate(), because the stub applies its layout resource and layout
        // params to the view it inflates.
        layoutCloseView(closeViewStub, rect, closeMode);

        // 2. inflate it and set on-click listener
        closeViewStub.inflate();
        // The close view exists only after inflation, and both close layouts are looked up by this
        // id.
        View closeView = content.findViewById(R.id.m4399ad_id_view_close_ad);
        closeView.setOnClickListener(clickListener);

        // Uses the rect's unscaled ad size for the content, while the image inside is scaled.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.adWidth, rect.adHeight);
        params.gravity = Gravity.CENTER;
        content.setLayoutParams(params);

        return content;
    }

    private void layoutCloseView(ViewStub closeViewStub,
                                 AdSizer.AdRect rect, AdCloseMode closeMode) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) closeViewStub.getLayoutParams();
        // Top and right margins are 1/18 of the scaled image height, for example materialHeight
        // 360 at scale 1 gives 20 px.
        layoutParams.topMargin = layoutParams.rightMargin =
                (int) (rect.materialHeight * scale / 18);

        if (closeMode.isAutoClosable()) {
            closeViewStub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);
        } else {
            closeViewStub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);

            // Clamps the manual button scale to [0.7, 1]. With a 40 px base size, scale 0.5 gives
            // 28 px and scale 1.5 gives 40 px.
            double img_scale = scale;
            if (scale < 0.7) {
                img_scale = 0.7;
            } else if (scale > 1) {
                img_scale = 1;
            }
            int size = ResourceProvider.resources().getDimensionPixelSize(R.dimen.m4399ad_imgBtn_close_size);
            layoutParams.height = layoutParams.width = (int) (img_scale * size);
        }
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateContent() {
        // Inflated without a parent, so buildView sets the root's FrameLayout params itself.
        return (RelativeLayout) InflaterProvider.inflater().inflate(R.layout.m4399ad_roll_content, null);
    }
}
