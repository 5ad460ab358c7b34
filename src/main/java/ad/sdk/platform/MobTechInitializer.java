/*
 * Initializes the MBridge SDK when com.mbridge.msdk.MBridgeSDK is present and platform data is
 * given. It passes both appId and appKey together with the context, and registers a callback whose
 * two methods only log the outcome.
 */
package ad.sdk.platform;

import android.content.Context;

import ad.sdk.init.SdkInitializer;
import b.i.a.p.r;
import b.i.a.p.x;
import ad.core.AppHelper;
import ad.core.model.PlatformData;
import ad.util.ClassChecker;
import ad.util.Logger;

/**
 * MBridge广告SDK初始化器，注意提前检查jar包的class是否存在，防止出现ClassNotFoundException
 */

public class MobTechInitializer implements SdkInitializer {

    private static final String TAG = "d";

    /**
     * The anonymous callback below logs through this accessor.
     */
    public static String getTag() {
        return TAG;
    }

    @Override
    public void init(final Context context, PlatformData platformData) {
        // A missing class is logged through Logger.debug here, where the other initializers use
        // Log.i.
        if (ClassChecker.isMissing("com.mbridge.msdk.MBridgeSDK")) {
            Logger.debug(TAG, String
                .format("can not find the class: %s", "com.mbridge.msdk.MBridgeSDK"));
            return;
        }
        if (platformData == null) {
            Logger.debug(TAG, "platformData = null");
            return;
        }
        Logger.debug(TAG, platformData.appId);
        b.i.a.b_2 sdk = r.a();
        b.i.a.a_2.c = AppHelper.isDebug();
        // Both appId and appKey are needed, and the context is passed as received.
        sdk.c(sdk.b(
                platformData.appId,
                platformData.appKey), context, new x() {
                    // a receives a message and logs it as an init failure, while b logs success;
                    // neither result reaches the caller of init.
                    @Override
                    public void a(String msg) {
                        Logger.debug(getTag(), "onInitFail：msg = " + msg);
                    }

                    @Override
                    public void b() {
                        Logger.debug(getTag(), "onInitSuccess");
                    }
                });
    }
}
