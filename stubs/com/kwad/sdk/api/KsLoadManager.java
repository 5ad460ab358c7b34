// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), an ad service no registry serves: only the members
// the project calls. Feed ads "load" on the main looper (no app id: not initialised) and report their
// exposure once their view is on screen.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (KsAdSDK.sConfig == null) {
                    listener.onError(40003, "sdk not initialized");
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) ads.add(new KsFeedAd());
                listener.onFeedAdLoad(ads);
            }
        });
    }
}
