package cn.m4399.operate;

import android.app.Activity;

/** The running SDK's current activity. */
public class SdkRuntime {
    private static final SdkRuntime INSTANCE = new SdkRuntime();

    public static SdkRuntime getInstance() { return INSTANCE; }

    public Activity getActivity() { return SdkContext.getInstance().getCurrentActivity(); }
}
