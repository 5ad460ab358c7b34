// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.mob4399.adunion.listener;

public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();
    void onInterstitialLoadFailed(String msg);
    void onInterstitialClicked();
    void onInterstitialClosed();
}
