package cn.m4399.operate.support;

import android.view.View;

public class ViewFactory {
    public String getCachePath() { throw new UnsupportedOperationException("m4399"); }
    public static ViewFactory getInstance() { throw new UnsupportedOperationException("m4399"); }
    public String getStorageDir() { throw new UnsupportedOperationException("m4399"); }
    public static View inflate(int i) { throw new UnsupportedOperationException("m4399"); }
}
