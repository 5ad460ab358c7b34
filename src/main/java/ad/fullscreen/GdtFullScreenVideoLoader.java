package ad.fullscreen;

import android.app.Activity;

import ad.core.model.AdData;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT full-screen video: a unified interstitial loaded and shown full screen.
 */
public class GdtFullScreenVideoLoader implements VideoAdContract.Loader {

    private UnifiedInterstitialAD ad;

    @Override
    public void load(Activity activity, AdData adData, int adPosition, final OnAuFullScreenVideoAdListener listener) {
        destroy();
        ad = new UnifiedInterstitialAD(activity, adData.slotId, new UnifiedInterstitialADListener() {
            @Override public void onADReceive() { }
            @Override public void onVideoCached() { }
            @Override public void onADExposure() { listener.onVideoAdShow(); }
            @Override public void onADClicked() { listener.onAdVideoBarClick(); }
            @Override public void onADLeftApplication() { }
            @Override public void onADOpened() { }
            @Override public void onADClosed() {
                listener.onVideoAdComplete(true);
                listener.onVideoAdClosed();
            }
            @Override public void onNoAD(AdError error) { listener.onVideoAdFailed(error.getErrorMsg()); }
            @Override public void onRenderFail() { listener.onVideoAdFailed("render fail"); }
            @Override public void onRenderSuccess() { listener.onVideoAdLoaded(); }
        });
        ad.loadFullScreenAD();
    }

    @Override
    public void show(Activity activity, AdData adData) {
        if (ad != null) ad.showFullScreenAD(activity);
    }

    @Override
    public void destroy() {
        if (ad != null) ad.destroy();
        ad = null;
    }
}
