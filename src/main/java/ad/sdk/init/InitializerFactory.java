/*
 * Creates platform SDK initializers by reflection and reuses them. A static table maps platform id
 * strings to initializer class names; createInitializer looks the id up, and getOrCreate returns
 * the cached instance for that class name or builds one through instantiate. Any exception on this
 * path is logged and turned into a null result. The factory itself is a lazily created singleton.
 */
package ad.sdk.init;

import ad.sdk.platform.GdtInitializer;
import ad.sdk.platform.KsInitializer;
import ad.sdk.platform.M4399Initializer;
import ad.sdk.platform.MobTechInitializer;
import ad.sdk.platform.TouTiaoInitializer;
import ad.core.model.PlatformData;
import ad.util.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 广告SDK初始化器的工厂类，按平台ID反射创建{@link SdkInitializer}
 * 创建出的{@link SdkInitializer}对象缓存在{@link WeakHashMap}中
 */

public class InitializerFactory {

    /**
     * Holder class: the JVM creates INSTANCE only on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static final class SingleTon {
        private static final InitializerFactory INSTANCE = new InitializerFactory();
    }

    public static InitializerFactory getInstance() {
        return SingleTon.INSTANCE;
    }

    /**
     * 初始化器缓存，以类名为键
     */
    private static Map<String, SdkInitializer> initializerCache = new WeakHashMap<>();

    /**
     * Keys are the platform ids that SdkInitDispatcher allows; an unmapped id yields a null class
     * name.
     */
    private static Map<String, String> platformClassNames = new HashMap<String, String>();

    // 各个广告平台初始化器的类名统一放到这里，以免散落在各个平台引用的地方
    static {
        // Class literals keep these names in step with the real class names.
        platformClassNames.put("1", GdtInitializer.class.getName());
        platformClassNames.put("4", M4399Initializer.class.getName());
        platformClassNames
                .put("3", MobTechInitializer.class.getName());
        platformClassNames
                .put("5", TouTiaoInitializer.class.getName());
        platformClassNames.put("6",
                KsInitializer.class.getName());
    }

    private InitializerFactory() {
    }

    /**
     * 按平台数据创建初始化器，失败时返回null
     */
    public SdkInitializer createInitializer(PlatformData platformData) {
        if (platformData == null) {
            return null;
        }
        SdkInitializer initializer = null;
        try {
            // An unmapped id passes null on, and Class.forName(null) throws a
            // NullPointerException, which is caught below so the method returns null.
            initializer = getOrCreate(platformClassNames.get(platformData.platformId));
            // Logged on a cache hit as well as on a fresh instance.
            Logger.info("InitializeFactory", "InitializeSDK instantiate success");
        } catch (Exception e) {
            Logger.error("InitializeFactory",
                "InitializeSDK instantiate failed," + e.getMessage());
        }
        return initializer;
    }

    /**
     * @return 从内存缓存中获得SdkInitializer对象或者动态创建获取
     */
    private SdkInitializer getOrCreate(String platformClassName) throws Exception {
        SdkInitializer initializer;
        // The key is the same String held as a value in platformClassNames, which stays strongly
        // reachable, so the WeakHashMap does not drop these entries while that table holds them.
        if (initializerCache.get(platformClassName) == null) {
            initializer = instantiate(platformClassName, SdkInitializer.class);
            initializerCache.put(platformClassName, initializer);
        } else {
            initializer = initializerCache.get(platformClassName);
        }
        return initializer;
    }

    public SdkInitializer instantiate(String className, Class<SdkInitializer> type) throws Exception {
        // asSubclass throws if the class does not implement SdkInitializer, and
        // getDeclaredConstructor needs a no-argument constructor of any visibility; every
        // exception propagates to createInitializer.
        Class<?> clazz = Class.forName(className);
        Class<? extends SdkInitializer> sdkClass = clazz
                .asSubclass(type);
        //获取所有权限修饰的构造函数
        Constructor<? extends SdkInitializer> c = sdkClass
                .getDeclaredConstructor();
        //压制java对访问修饰符检查
        c.setAccessible(true);
        return c.newInstance();
    }

}
