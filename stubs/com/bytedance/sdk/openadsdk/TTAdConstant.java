// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
