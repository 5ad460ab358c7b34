// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeExpressMediaListener {
    void onVideoInit(NativeExpressADView adView);

    void onVideoLoading(NativeExpressADView adView);

    void onVideoCached(NativeExpressADView adView);

    void onVideoReady(NativeExpressADView adView, long videoDuration);

    void onVideoStart(NativeExpressADView adView);

    void onVideoPause(NativeExpressADView adView);

    void onVideoComplete(NativeExpressADView adView);

    void onVideoError(NativeExpressADView adView, AdError error);

    void onVideoPageOpen(NativeExpressADView adView);

    void onVideoPageClose(NativeExpressADView adView);
}
