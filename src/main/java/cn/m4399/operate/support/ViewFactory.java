package cn.m4399.operate.support;

import android.view.View;

import cn.m4399.operate.ApplicationHolder;

/** Inflating the SDK's layouts, and the SDK's file storage (the app's cache dir). */
public class ViewFactory {
    private static final ViewFactory INSTANCE = new ViewFactory();

    public static ViewFactory getInstance() { return INSTANCE; }
    public String getCachePath() { return ApplicationHolder.getContext().getCacheDir().getAbsolutePath(); }
    public String getStorageDir() { return getCachePath(); }
    public static View inflate(int layoutId) { return ApplicationHolder.inflate(layoutId); }
}
