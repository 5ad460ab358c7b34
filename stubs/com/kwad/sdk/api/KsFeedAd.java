// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), an ad service no registry serves: only the members
// the project calls. Feed ads "load" on the main looper (no app id: not initialised) and report their
// exposure once their view is on screen.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener mListener;

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View getFeedView(Context context) {
        View view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (mListener != null) mListener.onAdShow();
            }
        };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAdClicked();
            }
        });
        return view;
    }
}
