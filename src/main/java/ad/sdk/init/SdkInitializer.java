package ad.sdk.init;

import android.content.Context;

import ad.core.model.PlatformData;

/**
 * 广告SDK的初始化
 */

public interface SdkInitializer {

    /**
     * 初始化各个广告平台的SDK
     * @param context 宿主环境
     * @param platformData 广告平台的ID标识参数
     */
    void init(Context context, PlatformData platformData);

}
