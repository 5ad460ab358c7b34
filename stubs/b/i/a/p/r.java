// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a.p;

public class r {

    private static final b.i.a.b_2 SDK = new b.i.a.b_2();

    public static b.i.a.b_2 a() {
        return SDK;
    }
}
