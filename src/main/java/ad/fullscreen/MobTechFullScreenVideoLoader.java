package ad.fullscreen;

import android.app.Activity;

import ad.core.model.AdData;

import b.i.a.p.q;
import b.i.a.p.w;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * Mintegral full-screen video: its interstitial video handler (placement id, unit id = slot id).
 */
public class MobTechFullScreenVideoLoader implements VideoAdContract.Loader {

    private b.i.a.k.b.b_2 handler;

    @Override
    public void load(Activity activity, AdData adData, int adPosition, final OnAuFullScreenVideoAdListener listener) {
        handler = new b.i.a.k.b.b_2(activity, adData.placementId, adData.slotId);
        handler.f(new b.i.a.k.b.a_2() {
            @Override public void onLoadSuccess(q adObject) { }
            @Override public void onVideoLoadSuccess(q adObject) { listener.onVideoAdLoaded(); }
            @Override public void onVideoLoadFail(q adObject, String msg) { listener.onVideoAdFailed(msg); }
            @Override public void onAdShow(q adObject) { listener.onVideoAdShow(); }
            @Override public void onShowFail(q adObject, String msg) { listener.onVideoAdFailed(msg); }
            @Override public void onVideoComplete(q adObject) { listener.onVideoAdComplete(true); }
            @Override public void onAdClose(q adObject, w rewardInfo) { listener.onVideoAdClosed(); }
            @Override public void onAdCloseWithIVReward(q adObject, w rewardInfo) { }
            @Override public void onEndcardShow(q adObject) { }
            @Override public void onVideoAdClicked(q adObject) { listener.onAdVideoBarClick(); }
        });
        handler.c();
    }

    @Override
    public void show(Activity activity, AdData adData) {
        if (handler != null && handler.b()) handler.g();
    }

    @Override
    public void destroy() {
        handler = null;
    }
}
