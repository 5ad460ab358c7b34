// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.k.b;

import b.i.a.p.w;

/** Interstitial video listener. */
public interface a_2 {
    void onLoadSuccess(b.i.a.p.q adObject);

    void onVideoLoadSuccess(b.i.a.p.q adObject);

    void onVideoLoadFail(b.i.a.p.q adObject, String msg);

    void onAdShow(b.i.a.p.q adObject);

    void onShowFail(b.i.a.p.q adObject, String msg);

    void onVideoComplete(b.i.a.p.q adObject);

    void onAdClose(b.i.a.p.q adObject, w rewardInfo);

    void onAdCloseWithIVReward(b.i.a.p.q adObject, w rewardInfo);

    void onEndcardShow(b.i.a.p.q adObject);

    void onVideoAdClicked(b.i.a.p.q adObject);
}
