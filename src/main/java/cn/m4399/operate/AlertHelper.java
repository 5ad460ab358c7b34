package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

public class AlertHelper {
    public static void show(FragmentActivity fragmentActivity, String string, boolean b) { throw new UnsupportedOperationException("m4399"); }
}
