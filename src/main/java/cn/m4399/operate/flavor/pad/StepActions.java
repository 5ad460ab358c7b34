package cn.m4399.operate.flavor.pad;

import cn.m4399.operate.support.Callback;
import android.content.Context;

public class StepActions {
    public static Callback<Void> resultListener;
    public static void installGameBox(Context context) { throw new UnsupportedOperationException("m4399"); }
    public static void login(Context context) { throw new UnsupportedOperationException("m4399"); }
    public static void purchase(Context context) { throw new UnsupportedOperationException("m4399"); }
    public static void startVerify(CheckFragment checkFragment) { throw new UnsupportedOperationException("m4399"); }
}
