package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

public class PayProcessorFactory {
    public static PayProcessor create(FragmentActivity fragmentActivity, int i) { throw new UnsupportedOperationException("m4399"); }
}
