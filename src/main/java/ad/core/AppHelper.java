package ad.core;

import android.content.Context;

import com.umeng.sdk.impl.AdApp;
import com.umeng.sdk.impl.AdSdkImpl;

/**
 * The host app as the mediation core sees it: its context and debug flag.
 */
public class AppHelper {

    public static Context getContext() {
        return AdApp.getContext();
    }

    public static boolean isDebug() {
        return AdSdkImpl.getOptionMap() != null && Boolean.TRUE.equals(AdSdkImpl.getOptionMap().get("debuggable"));
    }
}
