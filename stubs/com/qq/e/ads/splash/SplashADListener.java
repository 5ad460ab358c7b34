// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADExposure();
    void onADPresent();
    void onADClicked();
    void onADTick(long millisUntilFinished);
    void onADDismissed();
    void onNoAD(com.qq.e.comm.util.AdError error);
    void onADLoaded(long expireTimestamp);
}
