// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

/** Splash show listener; onDismiss type 2 = count-down over. */
public interface p {
    void onShowSuccessed(b.i.a.p.q adObject);

    void onShowFailed(b.i.a.p.q adObject, String msg);

    void onAdClicked(b.i.a.p.q adObject);

    void onAdTick(b.i.a.p.q adObject, long millisLeft);

    void onDismiss(b.i.a.p.q adObject, int type);
}
