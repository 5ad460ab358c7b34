package cn.m4399.ad.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The host app's context, as the SDK was initialized with, and the SDK's image loader. */
public class AppContext {
    private static Context sContext;
    private static ImageLoader sImageLoader;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context context() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static ImageLoader imageLoader() {
        if (sImageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(32);
            sImageLoader = new ImageLoader(Volley.newRequestQueue(sContext), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
