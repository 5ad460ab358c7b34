// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

/** Banner size: type, width, height in px. */
public class c_2 {

    public final int type;
    public final int width;
    public final int height;

    public c_2(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
