/*
 * Shows a details page for the target app of the current video ad, whose material is fetched from
 * AdManager's current advert. Buttons and content are filled only after the 200 ms entry
 * transition ends. Content includes icon, name, description, APK size, downloads, labels and up to
 * five screenshot thumbnails. Tapping a thumbnail opens a ViewPager gallery over every screenshot
 * with a position indicator. Back, or a tap on a gallery page, closes the gallery, and otherwise
 * back hides the page and runs the exit transition. The screenshots array, set in populateDetails,
 * is shared by the thumbnails, the pager adapter and the indicator.
 */
package cn.m4399.ad.ad4399.video;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.action.TargetApk;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.InflaterProvider;
import cn.m4399.ad.support.ResourceProvider;
import cn.m4399.ad.support.ScreenUtils;
import cn.m4399.ad.support.serialize.SerializableJSONArray;
import cn.m4399.ad.support.transition.TransitionListener;
import cn.m4399.ad.support.transition.TransitionUtils;

import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;

public class GameDetailsActivity extends FragmentActivity {

    private VideoMaterial4399 material;
    /**
     * Assigned in populateDetails; the adapter, indicator and thumbnail margins all read it.
     */
    private SerializableJSONArray screenshots;
    /**
     * Created lazily by the first openGallery call.
     */
    private ViewPager gallery;

    private void setupButtons() {
        findViewById(R.id.m4399ad_id_close_page_or_dialog).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close button takes the same path as the back key, so it first closes
                        // an open gallery.
                        onBackPressed();
                    }
                });

        ((Button) findViewById(R.id.m4399ad_id_btn_ad_action)).setText(
                material.getAdAction().getActionText());
        // Delegates the action to the material, passing this activity.
        findViewById(R.id.m4399ad_id_btn_ad_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        material.onAdAction(GameDetailsActivity.this);
                    }
                });
    }

    private void showGalleryAt(int position) {
        findViewById(R.id.m4399ad_id_fl_target_screenshot_container)
                .setVisibility(View.VISIBLE);
        // Jumps without smooth scrolling straight to the tapped thumbnail's page.
        gallery.setCurrentItem(position, false);
        gallery.startAnimation(AnimationUtils
                .loadAnimation(AppContext.context(), R.anim.m4399ad_anim_fade_in));
        // Set directly here, because a jump to the page that is already current raises no page
        // selection.
        updateIndicator(position);
    }

    private void openGallery(int position) {
        // The adapter and page listener are attached only once and reused on later openings.
        if (gallery == null) {
            this.gallery =
                    findViewById(R.id.m4399ad_id_target_screenshot_gallery);
            gallery.setAdapter(new ScreenshotAdapter());
            gallery.addOnPageChangeListener(new PageListener());
        }
        showGalleryAt(position);
    }

    private void hideGallery() {
        findViewById(R.id.m4399ad_id_fl_target_screenshot_container)
                .setVisibility(View.GONE);
        gallery.startAnimation(AnimationUtils
                .loadAnimation(AppContext.context(), R.anim.m4399ad_anim_fade_out));
    }

    /**
     * The gallery container's visibility is the only record of whether the gallery is open, and
     * onBackPressed relies on it.
     */
    private boolean isGalleryVisible() {
        return findViewById(R.id.m4399ad_id_fl_target_screenshot_container)
                .getVisibility() == View.VISIBLE;
    }

    /**
     * Shows a 1-based position and the total count, for example page index 0 of 4 screenshots
     * gives 1 and 4.
     */
    private void updateIndicator(int position) {
        ((TextView) findViewById(R.id.m4399ad_id_target_screenshot_indicator))
                .setText(getString(R.string.m4399ad_fmt_target_gallery_indicator,
                        position + 1, screenshots.length()));
    }

    @SuppressLint("InflateParams")
    private View inflateLayout(int idLayout) {
        // Inflated without attaching, so each caller supplies layout params when adding the view.
        return InflaterProvider.inflater().inflate(idLayout, null, false);
    }

    private int dimensionPixels(int id) {
        return ResourceProvider.resources().getDimensionPixelSize(id);
    }

    private LinearLayout.LayoutParams screenshotLayoutParams(int position) {
        int w, h;
        // Thumbnail size depends on the current orientation.
        if (ScreenUtils.isLandscape(this)) {
            w = dimensionPixels(R.dimen.m4399ad_iv_target_screenshot_w_landscape);
            h = dimensionPixels(R.dimen.m4399ad_iv_target_screenshot_h_landscape);
        } else {
            w = dimensionPixels(R.dimen.m4399ad_iv_target_screenshot_w_portrait);
            h = dimensionPixels(R.dimen.m4399ad_iv_target_screenshot_h_portrait);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
        // Every thumbnail but the one at the array's last index gets a right margin. Because the
        // array length is used, with 8 screenshots the fifth and final thumbnail still gets one.
        if (position != screenshots.length() - 1) {
            lp.rightMargin = dimensionPixels(R.dimen.m4399ad_iv_target_screenshot_margin);
        }
        return lp;
    }

    private String formatDownloadAmount(long amount) {
        // Below 10000 the raw count is used (9999 gives 9999). Otherwise it is shown in units of
        // ten thousand, so 25000 gives 2.5.
        if (amount < 10000L) {
            return getString(R.string.m4399ad_fmt_target_download_amount_1, amount);
        }
        return getString(R.string.m4399ad_fmt_target_download_amount_10k, (double) amount / 10000.0);
    }

    private void populateDetails() {
        // Assumes the ad action is a TargetApk.
        TargetApk target = (TargetApk) material.getAdAction();
        screenshots = target.getScreenShots();

        NetworkImageView ivIcon = findViewById(R.id.m4399ad_id_iv_target_icon);
        ivIcon.setImageUrl(target.getIconUrl(), AppContext.imageLoader());

        TextView tvName = findViewById(R.id.m4399ad_id_tv_target_name);
        tvName.setText(target.getAppName());

        TextView tvDesc = findViewById(R.id.m4399ad_id_tv_target_desc);
        tvDesc.setText(target.getLongDesc());

        TextView tvSize = findViewById(R.id.m4399ad_id_tv_target_apk_size);
        // Bytes divided by 2^20 gives MiB as a float, for example 52428800 gives 50.0.
        tvSize.setText(getString(R.string.m4399ad_fmt_target_apk_size,
                target.getSizeInByte() / (float) (1 << 20)));

        TextView tvDownloadAmount = findViewById(R.id.m4399ad_id_tv_target_download_amount);
        tvDownloadAmount.setText(formatDownloadAmount(target.getAmountDownload()));

        // Populate Labels
        JSONArray labels = target.getLabels();
        LinearLayout containerLabels = findViewById(R.id.m4399ad_id_ll_target_labels_container);
        // Each label gets its own inflated TextView with a right margin, including the last label.
        for (int i = 0; i < labels.length(); i++) {
            String label = labels.optString(i);
            TextView tvLabel = (TextView) inflateLayout(R.layout.m4399ad_tv_target_label);
            tvLabel.setText(label);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = dimensionPixels(R.dimen.m4399ad_iv_target_label_margin);
            containerLabels.addView(tvLabel, lp);
        }

        // Populate screenshots
        LinearLayout containerScreenshot =
                findViewById(R.id.m4399ad_id_ll_target_screenshot_container);

        // With no screenshots the whole thumbnail strip is hidden.
        if (screenshots.length() != 0) {
            // At most five thumbnails are shown, while the gallery pages through all screenshots.
            for (int i = 0; i < screenshots.length() && i < 5; i++) {
                // A final copy so the click listener can open the gallery at this index.
                final int position = i;
                String url = screenshots.optString(i);
                // setups screenshot thumbnail
                NetworkImageView ivScreenshot = (NetworkImageView) inflateLayout(
                        R.layout.m4399ad_iv_target_screenshot_thumbnail);
                ivScreenshot.setImageUrl(url, AppContext.imageLoader());
                // expose gallery
                ivScreenshot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery(position);
                    }
                });
                containerScreenshot.addView(ivScreenshot, screenshotLayoutParams(i));
            }
        } else {
            containerScreenshot.setVisibility(View.GONE);
        }

        // Populate the ad description
        tvDesc = findViewById(R.id.m4399ad_id_tv_target_desc_title);
        tvDesc.setText(R.string.m4399ad_target_desc_title);

        tvDesc = findViewById(R.id.m4399ad_id_tv_target_desc);
        // Replaces the plain description set earlier with its HTML-parsed form.
        tvDesc.setText(Html.fromHtml(target.getLongDesc()));

        // The ad action is ready now.
        findViewById(R.id.m4399ad_id_btn_ad_action).setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.m4399ad_activity_target_details);

        // Assumes the current advert's material is a VideoMaterial4399.
        material = (VideoMaterial4399) AdManager.getInstance().current().material;

        // Buttons and details are filled only after the entry animation ends, so the action button
        // stays unwired until then.
        TransitionUtils.animateIn(this, 200, new TransitionListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setupButtons();
                populateDetails();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open gallery first and leaves the page in place.
        if (isGalleryVisible()) {
            hideGallery();
        } else {
            // Content and close button are hidden before the 150 ms exit transition runs.
            findViewById(R.id.m4399ad_id_ll_detail_content)
                    .setVisibility(View.INVISIBLE);
            findViewById(R.id.m4399ad_id_close_page_or_dialog)
                .setVisibility(View.INVISIBLE);
            TransitionUtils.animateOut(this, 150);
        }
    }

    public class ScreenshotAdapter extends PagerAdapter {

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            NetworkImageView iv = (NetworkImageView) inflateLayout(R.layout.m4399ad_iv_target_screenshot_overall);
            iv.setImageUrl(screenshots.optString(position), AppContext.imageLoader());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideGallery();
                }
            });
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                                @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Counts every screenshot, unlike the five-item cap on thumbnails.
            return screenshots.length();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator in step with swipes between pages.
            updateIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
