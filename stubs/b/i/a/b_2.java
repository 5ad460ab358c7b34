// Stand-in for the Mintegral ad SDK under its obfuscated names (b.i.a.*), an ad service no registry serves:
// only the members the project calls. Ads "load" on the main looper (an empty unit id gets no fill) and a
// shown ad plays through and closes, calling the listeners in the network's order.
package b.i.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** The SDK object: b(appId, appKey) makes the init map, a/c initialise with it. */
public class b_2 {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String sAppId;

    public Map<String, String> b(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void a(Map<String, String> map, Context context) {
        sAppId = map.get("appId");
    }

    public void c(Map<String, String> map, Context context, b.i.a.p.x listener) {
        String appId = map.get("appId");
        if (appId == null || appId.isEmpty()) {
            listener.a("empty app id");
            return;
        }
        sAppId = appId;
        listener.b();
    }

    /** Why a request for this unit gets no ad, or null when it is filled. */
    public static String noFill(String unitId) {
        if (sAppId == null || sAppId.isEmpty()) return "sdk not initialized";
        if (unitId == null || unitId.isEmpty()) return "no fill";
        return null;
    }
}
