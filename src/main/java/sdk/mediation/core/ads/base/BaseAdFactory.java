package sdk.mediation.core.ads.base;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Makes a platform's ad class by name, so a platform whose SDK is absent costs nothing.
 */
public abstract class BaseAdFactory<T> {

    public T instantiate(Context context, String className, Class<T> type) throws Exception {
        Constructor<? extends T> c = Class.forName(className).asSubclass(type).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
}
