package cn.m4399.operate.recharge.help;

import androidx.fragment.app.FragmentActivity;

public class Hotline {
    public static void dial(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
    public static CharSequence number() { throw new UnsupportedOperationException("m4399"); }
}
