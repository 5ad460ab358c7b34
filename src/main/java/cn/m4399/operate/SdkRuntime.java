package cn.m4399.operate;

import android.app.Activity;
public class SdkRuntime {
    public Activity getActivity() { throw new UnsupportedOperationException("m4399"); }
    public static SdkRuntime getInstance() { throw new UnsupportedOperationException("m4399"); }
}
