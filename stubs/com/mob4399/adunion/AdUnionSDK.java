// Stand-in for the 4399 AdUnion ad SDK (com.mob4399.adunion), an ad service no registry serves: only the
// members the project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package com.mob4399.adunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuInitListener;

public class AdUnionSDK {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String sAppId;

    public static void init(Context context, String appId, boolean debug, OnAuInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onFailed("empty app id");
            return;
        }
        sAppId = appId;
        listener.onSucceed();
    }

    static boolean noFill(String pid) {
        return sAppId == null || pid == null || pid.isEmpty();
    }
}
