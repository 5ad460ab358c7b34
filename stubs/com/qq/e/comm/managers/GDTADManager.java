// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service no registry serves: only the members the
// project calls. Ads "load" on the main looper (an empty placement id gets no fill) and a shown ad plays
// through and closes, calling the listeners in the network's order.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String id) {
        appId = id;
        return id != null && !id.isEmpty();
    }

    /** Why a request for this placement gets no ad, or null when it is filled. */
    public static AdError noFill(String pid) {
        if (INSTANCE.appId == null || INSTANCE.appId.isEmpty()) return new AdError(2003, "sdk not initialized");
        if (pid == null || pid.isEmpty()) return new AdError(5004, "no fill");
        return null;
    }
}
