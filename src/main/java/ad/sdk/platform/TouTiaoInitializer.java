/*
 * Initializes the Pangle (TouTiao) SDK. init checks that TTAdSdk exists and that platform data is
 * present, then initSdk passes the appId and a config from buildConfig to TTAdSdk.init. The result
 * is reported only to the log through a callback, so the caller of init never learns whether it
 * succeeded.
 */
package ad.sdk.platform;

import android.content.Context;
import android.util.Log;

import ad.sdk.init.SdkInitializer;
import ad.core.AppHelper;
import ad.core.model.PlatformData;
import ad.util.ClassChecker;
import ad.util.Logger;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 头条（穿山甲）广告SDK初始化器，注意提前检查jar包的class是否存在，防止出现ClassNotFoundException
 */

public class TouTiaoInitializer implements SdkInitializer {

    private static final String TAG = "e";

    /**
     * Used by the init callback for its log tag.
     */
    public static String getTag() {
        return TAG;
    }

    @Override
    public void init(final Context context, PlatformData platformData) {
        // A missing SDK class ends init before any com.bytedance class is referenced.
        if (ClassChecker.isMissing("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            Log.i(TAG, String.format("can not find the class: %s", "com.bytedance.sdk.openadsdk.TTAdSdk"));
            return;
        }
        if (platformData == null) {
            Logger.debug(TAG, "platformData = null");
            return;
        }
        Logger.debug(TAG, platformData.appId);
        // Only appId is used from platformData; appKey is not read here.
        initSdk(context, platformData.appId);
    }

    private static void initSdk(Context context, String appId) {

        // success and fail only log; the code and message from fail are not passed on.
        TTAdSdk.init(context, buildConfig(context, appId), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Logger.debug(getTag(), "success: TouTiao");
            }

            @Override
            public void fail(int code, String msg) {
                Logger.debug(getTag(), "fail:  code = " + code + " msg = " + msg);
            }
        });
    }

    /**
     * The config plays video through TextureView, allows the SDK's notifications, follows the
     * host's debug flag, limits direct downloads to the two listed network types, enables
     * multi-process support and calls needClearTaskReset before build.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(AppHelper.isDebug()) //调试模式
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(true) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }
}
