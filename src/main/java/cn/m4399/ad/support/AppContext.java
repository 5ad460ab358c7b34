package cn.m4399.ad.support;

import android.content.Context;
import com.android.volley.toolbox.ImageLoader;

public class AppContext {
    public static Context context() { throw new UnsupportedOperationException("m4399"); }
    public static Context getContext() { throw new UnsupportedOperationException("m4399"); }
    public static ImageLoader imageLoader() { throw new UnsupportedOperationException("m4399"); }
}
