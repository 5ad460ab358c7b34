// Stand-in for the Pangle (TouTiao) ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty code id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static TTAdConfig sConfig;

    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (config.appId == null || config.appId.isEmpty()) {
            callback.fail(4000, "empty app id");
            return;
        }
        sConfig = config;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Code and message of a request that gets no ad, or null when it is filled. */
    static Object[] noFill(AdSlot slot) {
        if (sConfig == null) return new Object[]{4001, "sdk not initialized"};
        if (slot.codeId == null || slot.codeId.isEmpty()) return new Object[]{20001, "no fill"};
        return null;
    }
}
