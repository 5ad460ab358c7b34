/*
 * Acts as the public handle for a roll advert: a FrameLayout that forwards hide and dismiss to its
 * RollAdPresenter. Prototype defaults to manual close mode, and incubate creates the view and its
 * presenter, each linked to the other. Showing requires a container: the view adds itself as a
 * child if needed, refuses to restart while visible, then configures the presenter with the scale
 * and container and shows it.
 */
package cn.m4399.ad.ad4399.roll;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.Logger;

public class RollAdView extends FrameLayout implements Advert {

    private RollAdPresenter presenter;

    public RollAdView(@NonNull Context context) {
        super(context);
        // Starts invisible, and the presenter's constructor later sets it to GONE.
        setVisibility(INVISIBLE);
    }

    @Override
    public void show(Activity activity, AdListener callback) {
        // The Advert-interface show only logs an error and displays nothing.
        Logger.error("Use 'show(Activity, AdListener, ViewGroup, double)' instead");
    }

    public void show(Activity activity, AdListener callback, ViewGroup container, double scale) {
        Logger.debug("******** show RollAdView, factor: %s, visible: %s, parent: %s",
                scale, getVisibility() == VISIBLE, container);
        // A null container returns silently, without touching the presenter or the callback.
        if (container == null) {
            return;
        }
        // Checks only this container, so a second call with the same container does not add the
        // view twice.
        if (container.indexOfChild(this) == -1) {
            container.addView(this);
        } else {
            Logger.warn("*************: this RollView already added!");
        }
        // The visibility check comes after the add, so an already-showing ad is not inflated
        // again.
        if (getVisibility() == VISIBLE) {
            Logger.warn("*************: this RollView is Showing now!");
            return;
        }

        presenter.configure(scale, container);
        presenter.show(activity, callback);
    }

    public void hide() {
        presenter.hide();
    }

    @Override
    public void dismiss() {
        presenter.dismiss();
    }

    public static final class Prototype extends AdArchetype {
        public Prototype() {
            // Defaults to manual close; withCloseMode can change this before incubate.
            mAdCloseMode = AdCloseMode.Manual;
        }

        @Override
        public Advert incubate(AdMaterial material) {
            RollAdView adView = new RollAdView(AppContext.context());
            // The only place presenter is assigned; the constructor alone leaves it null.
            adView.presenter = new RollAdPresenter(adView, this, material);
            return adView;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            // Each override calls the base setter and returns this as Prototype so chained calls
            // keep the subtype.
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
