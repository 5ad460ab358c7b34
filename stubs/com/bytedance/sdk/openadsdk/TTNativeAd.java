// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** An image ad whose picture is a one-pixel orange image. */
public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View v : creativeViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdCreativeClick(view, TTNativeAd.this);
                }
            });
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(640, 320, "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP40KAAAAP0AZHT1O9kAAAAAElFTkSuQmCC"));
    }
}
