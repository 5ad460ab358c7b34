package cn.m4399.operate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The application context: the one the OperateConfig keeps, set with OperateCenter.setConfig as
 * the SDK's init begins.
 */
public class ApplicationHolder {
    public static Context context() { return getContext(); }

    public static Context getContext() {
        OperateConfig config = OperateCenter.getInstance().getConfig();
        return config == null ? null : config.getAppContext();
    }

    public static View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }
}
