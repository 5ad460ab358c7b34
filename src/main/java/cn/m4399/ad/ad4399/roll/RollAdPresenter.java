/*
 * Runs one roll ad inside a host view group, using the RollAdView's visibility as the shared
 * record of whether the ad is showing. The constructor clears and hides that view. configure then
 * stores the scale and the container, and it must run before show so that the scale reaches the
 * renderer and hideView has a container to remove the view from. show inflates the material
 * through a RollAdRenderer and then sets up either a countdown or a close button. Taps on the
 * close view hide the ad with relay, while dismiss also drops the view, countdown and container
 * references.
 */
package cn.m4399.ad.ad4399.roll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.BaseAdvert;
import cn.m4399.ad.advert.AdRenderer;
import cn.m4399.ad.advert.size.AdSizer;
import cn.m4399.ad.advert.size.ImageSizer;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.component.CloseCountdown;
import cn.m4399.ad.support.Logger;

public class RollAdPresenter extends BaseAdvert {

    private RollAdView view;

    /**
     * Content scale handed to each new RollAdRenderer; it stays 1 unless configure supplies a
     * value in (0, 2].
     */
    private double factor = 1d;

    private ViewGroup container;
    private CloseCountdown closeCountdown;

    public RollAdPresenter(RollAdView view, AdArchetype archetype, AdMaterial material) {
        super(archetype, material);

        this.view = view;
        // Starting with an empty, GONE view keeps isShowing false until show makes it VISIBLE.
        this.view.removeAllViews();
        this.view.setVisibility(View.GONE);
    }

    /**
     * Acts only while showing, so repeated calls do nothing. relay is passed on to notifyHidden:
     * it is true for a user tap on close and false for hide().
     */
    private void hideView(boolean relay) {
        if (isShowing()) {
            // Going INVISIBLE first makes isShowing false before the listeners are notified.
            // Cancelling the countdown stops it from firing on a removed view.
            view.setVisibility(View.INVISIBLE);
            if (closeCountdown != null) {
                closeCountdown.cancel();
                closeCountdown = null;
            }
            container.removeView(view);
            notifyHidden(relay);
        }
    }

    /**
     * Safe to call repeatedly because each reference is null-checked before use and then cleared.
     */
    private void release() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            view.removeAllViews();
            view = null;
        }
        if (closeCountdown != null) {
            closeCountdown.cancel();
            closeCountdown = null;
        }
        container = null;
        Logger.info("Roll ad is destroyed");
    }

    @Override
    public void show(Activity activity, AdListener callback) {
        super.show(activity, callback);

        // Passes this presenter as the click listener, so taps on the image and on the close view
        // both arrive at onClick below.
        View adContent = material.inflate(this, createRenderer(),
                createLayoutSpec(), archetype);

        // Clears any content left from an earlier show before adding the new one.
        view.removeAllViews();
        view.addView(adContent);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.m4399ad_anim_fade_in));

        // Has to run after addView, because it looks up the close views inside the freshly
        // inflated content.
        setupCloseButton();
    }

    public void configure(double scale, ViewGroup container) {
        // Out-of-range values are ignored rather than clamped: configure(2.5, c) keeps the
        // previous factor but still stores c.
        if (scale > 0 && scale <= 2) {
            factor = scale;
        }
        this.container = container;
    }

    @Override
    public AdSizer createLayoutSpec() {
        // Sizes come from the interstitial dimension and integer resources.
        return new ImageSizer(R.dimen.m4399ad_interstitial_ad_width, R.dimen.m4399ad_interstitial_ad_height,
                R.integer.m4399ad_interstitial_ad_spec_width, R.integer.m4399ad_interstitial_ad_spec_height);
    }

    @Override
    public AdRenderer createRenderer() {
        return new RollAdRenderer(factor);
    }

    @Override
    public void onClick(View view) {
        Logger.verbose("--------------: %s, %s, %s, %s", R.id.m4399ad_id_view_close_ad,
                R.id.m4399ad_id_view_ad_content, view.getId(), view.getClass().getName());
        int id = view.getId();
        // A close tap hides with relay and an ad-content tap goes to the base click handling. Taps
        // on any other id are ignored.
        if (id == R.id.m4399ad_id_view_close_ad) {
            hideView(true);
        } else if (id == R.id.m4399ad_id_view_ad_content) {
            super.onClick(view);
        }
    }

    public void hide() {
        hideView(false);
    }

    @Override
    public void dismiss() {
        // The base dismiss runs only if the ad is visible, but release always runs.
        if (isShowing()) {
            super.dismiss();
        }
        release();
    }

    private void setupCloseButton() {
        AdCloseMode closeMode = archetype.getAdCloseMode();
        // Auto-closable mode starts a countdown in the delayed-close text view, using the
        // configured delay seconds and the format string. Manual mode only sets the close icon on
        // the image button.
        if (closeMode.isAutoClosable()) {
            TextView tvCloseAd = view.findViewById(R.id.m4399ad_id_tv_close_ad);
            closeCountdown = new CloseCountdown(
                    this, tvCloseAd, closeMode.getDelaySeconds(),
                    getContext().getString(R.string.m4399ad_fmt_close_ad_delayed));
            closeCountdown.start();
        } else {
            ImageButton btnClose = view.findViewById(R.id.m4399ad_id_view_close_ad);
            btnClose.setImageResource(R.drawable.m4399ad_ic_close_ad);
        }
    }

    public boolean isShowing() {
        // Reports false after release (view null) and after hideView (INVISIBLE).
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
