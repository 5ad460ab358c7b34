/*
 * Initializes the 4399 ad SDK after confirming that its MobileAds class exists and that platform
 * data was given. Every option is set through one builder chain that ends in initialize().
 */
package ad.sdk.platform;

import android.content.Context;
import android.util.Log;

import ad.sdk.init.SdkInitializer;
import ad.core.AppHelper;
import ad.core.model.PlatformData;
import ad.util.ClassChecker;
import ad.util.Logger;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdPreloadPolicy;

/**
 * 4399广告SDK初始化器，注意提前检查jar包的class是否存在，防止出现ClassNotFoundException
 */

public class M4399Initializer implements SdkInitializer {

    private static final String TAG = "c";

    @Override
    public void init(Context context, PlatformData platformData) {
        // The presence check guards every later reference to the cn.m4399 classes.
        if (ClassChecker.isMissing("cn.m4399.ad.api.MobileAds")) {
            Log.i(TAG, String.format("can not find the class: %s", "cn.m4399.ad.api.MobileAds"));
            return;
        }
        if (platformData == null) {
            Logger.debug(TAG, "platformData = null");
            return;
        }
        Logger.debug(TAG, platformData.appId);
        // The options turn debugging on or off with the host, hide the status bar, always preload
        // video ads and suppress the network warning. The media is of type App and keyed by the
        // platform appId, with a default AdRequest.
        new MobileAds.Initializer(context.getApplicationContext())
            .withOptions(new AdOptions().debuggable(AppHelper.isDebug())
                .withStatusBar(false)
                .withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always)
                .ifShowNetworkWarning(false))
            .withMedia(new AdMedia().withType(AdMedia.Type.App)
                .withKey(platformData.appId))
            .withRequest(new AdRequest())
            .initialize();
    }
}
