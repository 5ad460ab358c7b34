package cn.m4399.ad.support;

import android.content.res.Resources;
public class ResourceProvider {
    public static android.content.res.Resources getResources() { throw new UnsupportedOperationException("m4399"); }
    public static Resources resources() { throw new UnsupportedOperationException("m4399"); }
}
