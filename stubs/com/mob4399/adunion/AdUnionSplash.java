// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.mob4399.adunion;

import android.app.Activity;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

/** Without a container there is nowhere to show a splash and nothing is reported. */
public class AdUnionSplash {

    public void loadSplashAd(Activity activity, final ViewGroup container, final String pid, final OnAuSplashAdListener listener) {
        if (container == null) return;
        AdUnionSDK.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (AdUnionSDK.noFill(pid)) {
                    listener.onSplashLoadFailed("no fill");
                    return;
                }
                listener.onSplashExposure();
                AdUnionSDK.MAIN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSplashDismissed();
                    }
                }, 3000);
            }
        });
    }
}
