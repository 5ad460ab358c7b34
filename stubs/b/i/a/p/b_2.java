// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

/** Banner listener. */
public interface b_2 {
    void onLoadSuccessed(b.i.a.p.q adObject);

    void onLoadFailed(b.i.a.p.q adObject, String msg);

    void onLogImpression(b.i.a.p.q adObject);

    void onClick(b.i.a.p.q adObject);

    void onLeaveApp(b.i.a.p.q adObject);

    void showFullScreen(b.i.a.p.q adObject);

    void closeFullScreen(b.i.a.p.q adObject);

    void onCloseBanner(b.i.a.p.q adObject);
}
