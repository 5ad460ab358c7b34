// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.banner2;

public interface UnifiedBannerADListener {
    void onNoAD(com.qq.e.comm.util.AdError error);
    void onADReceive();
    void onADExposure();
    void onADClosed();
    void onADClicked();
    void onADLeftApplication();
    void onADOpenOverlay();
    void onADCloseOverlay();
}
