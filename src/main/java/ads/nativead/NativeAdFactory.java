/*
 * Maps the platform id in AdData to a NativeAdapter class name and builds instances reflectively
 * through the inherited instantiate method. One shared factory is exposed through a holder class.
 * createAdapter catches every exception from lookup or instantiation, logs it and returns null, so
 * callers must handle a null adapter.
 */
package ads.nativead;

import sdk.mediation.core.ads.base.BaseAdFactory;

import ad.core.model.AdData;

import ad.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生广告实例化 工厂类
 */

public class NativeAdFactory extends BaseAdFactory<NativeAdapter> {

    public static final String TAG = "b";

    /**
     * Filled once by the static block with four ids, each pointing to an adapter class in this
     * package; get returns null for any other id.
     */
    public static Map<String, String> adClassMap = new HashMap<>();

    static {
        adClassMap.put("3", MobvistaNativeAd.class.getName());
        adClassMap.put("1", TencentNativeExpressAd.class.getName());
        adClassMap.put("5", ToutiaoNativeExpressAd.class.getName());
        adClassMap.put("6", KuaishouFeedAd.class.getName());
    }

    public NativeAdFactory() {
    }

    /**
     * The holder class delays building the instance until the first call, and the JVM's class
     * initialization makes that creation happen once.
     */
    public static NativeAdFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public NativeAdapter createAdapter(AdData adData) {
        NativeAdapter adapter = null;
        try {
            // The class name comes from the static map keyed by adData.platformId; the context for
            // instantiation comes from the same AdData.
            final String className = adClassMap.get(adData.platformId);
            adapter = instantiate(adData.getContext(), className, NativeAdapter.class);

            Logger.info(TAG, "native ad instantiate success");
        } catch (Exception exception) {
            Logger.error(TAG, "native ad instantiate failed," + exception.getMessage());
        }
        return adapter;
    }

    /**
     * 单例
     */
    public static class SingletonHolder {
        public static final NativeAdFactory INSTANCE = new NativeAdFactory();
    }
}
