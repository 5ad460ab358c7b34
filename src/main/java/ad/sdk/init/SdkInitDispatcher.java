/*
 * Initializes the SDK of every platform in the given map whose id is on a fixed allow-list, using
 * the application context from AppHelper and initializers from InitializerFactory.
 */
package ad.sdk.init;

import ad.core.AppHelper;
import ad.core.model.PlatformData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 客户端广告SDK的统一初始化入口
 */

public class SdkInitDispatcher {

    //允许初始化的平台ID
    private static List<String> initPlatforms = Arrays.asList("1",
            "3",
            "4",
            "5",
            "6");

    /**
     * 容错初始化所有可拿到广告标识id的平台
     * @param resultData 平台广告标识id
     */
    public static void initAll(Map<String, PlatformData> resultData) {
        // Ids outside the list are skipped. A null initializer from failed reflection is skipped
        // too, so one broken platform does not stop the others.
        for (String platformId : resultData.keySet()) {
            if (initPlatforms.contains(platformId)) {
                PlatformData platformData = resultData.get(platformId);
                SdkInitializer initializer = InitializerFactory.getInstance()
                        .createInitializer(platformData);
                if (initializer != null) {
                    initializer.init(AppHelper.getContext(), platformData);
                }
            }
        }
    }
}
