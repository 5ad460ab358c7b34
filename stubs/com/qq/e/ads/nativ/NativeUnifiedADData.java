// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/** An image ad (pattern type 1) whose picture is a one-pixel blue image. */
public class NativeUnifiedADData {

    private NativeADEventListener mListener;

    public String getImgUrl() {
        return "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwSDgAAAIUAVF6s6xeAAAAAElFTkSuQmCC";
    }

    public int getAdPatternType() {
        return 1;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) mListener.onADClicked();
                }
            });
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onADExposed();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        mListener = listener;
    }

    public void setVideoMute(boolean mute) {
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
