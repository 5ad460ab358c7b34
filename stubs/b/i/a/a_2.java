// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a;

/** Constants: k = placement id key of the interstitial map, j = interstitial-video reward mode, c = debug. */
public class a_2 {

    public static final String k = "placement_id";
    public static final int j = 1;
    public static boolean c;
}
