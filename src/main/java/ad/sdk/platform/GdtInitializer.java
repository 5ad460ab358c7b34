/*
 * Initializes the GDT SDK with the platform's appId, first checking that the SDK class is on the
 * classpath so that an app built without that library skips initialization instead of crashing.
 */
package ad.sdk.platform;

import android.content.Context;
import android.util.Log;

import ad.sdk.init.SdkInitializer;
import ad.core.model.PlatformData;
import ad.util.ClassChecker;
import ad.util.Logger;

import com.qq.e.comm.managers.GDTADManager;

/**
 * 广点通广告SDK初始化器，注意提前检查jar包的class是否存在，防止出现ClassNotFoundException
 */

public class GdtInitializer implements SdkInitializer {

    private static final String TAG = "a";

    @Override
    public void init(Context context, PlatformData platformData) {
        // The check must come before any line that touches GDTADManager.
        if (ClassChecker.isMissing("com.qq.e.comm.managers.GDTADManager")) {
            Log.i(TAG, String.format("can not find the class: %s", "com.qq.e.comm.managers.GDTADManager"));
            return;
        }
        if (platformData == null) {
            Logger.debug(TAG, "platformData = null");
            return;
        }
        Logger.debug(TAG, platformData.appId);
        // The application context is passed so that the SDK manager does not keep an activity
        // alive.
        GDTADManager.getInstance()
            .initWith(context.getApplicationContext(), platformData.appId);
    }
}
