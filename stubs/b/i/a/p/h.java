// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

public interface h {
    void onInterstitialLoadSuccess(b.i.a.p.q adObject);

    void onInterstitialLoadFail(b.i.a.p.q adObject, String msg);

    void onInterstitialShowSuccess(b.i.a.p.q adObject);

    void onInterstitialShowFail(b.i.a.p.q adObject, String msg);

    void onInterstitialAdClick(b.i.a.p.q adObject);

    void onInterstitialClosed(b.i.a.p.q adObject);
}
