/*
 * Initializes the Kuaishou SDK with the platform's appId once the SDK class and the platform data
 * are both present. Builds an SdkConfig carrying the app name, shows download notifications, and
 * follows the host's debug flag.
 */
package ad.sdk.platform;

import android.content.Context;
import android.util.Log;

import ad.sdk.init.SdkInitializer;
import ad.core.AppHelper;
import ad.core.model.PlatformData;
import ad.util.AppUtil;
import ad.util.ClassChecker;
import ad.util.Logger;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * 快手广告SDK初始化器，注意提前检查jar包的class是否存在，防止出现ClassNotFoundException
 */

public class KsInitializer implements SdkInitializer {

    private static final String TAG = "b";

    @Override
    public void init(Context context, PlatformData platformData) {
        // The class check comes first, so KsAdSDK is never touched when that library is absent.
        if (ClassChecker.isMissing("com.kwad.sdk.api.KsAdSDK")) {
            Log.i(TAG, String.format("can not find the class: %s", "com.kwad.sdk.api.KsAdSDK"));
            return;
        }
        if (platformData == null) {
            Logger.debug(TAG, "platformData = null");
            return;
        }
        Logger.debug(TAG, platformData.appId);
        // The context is passed as given rather than as the application context, and appName is
        // read from that context.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(platformData.appId)
                .appName(AppUtil.getAppName(context)) // 应用名称
                .showNotification(true) // 是否展示下载通知
                .debug(AppHelper.isDebug()) // 是否支持debug
                .build());
    }
}
