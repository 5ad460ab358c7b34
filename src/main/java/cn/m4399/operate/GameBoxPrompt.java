package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

public class GameBoxPrompt {
    public static void show(FragmentActivity fragmentActivity, Object object, boolean b) { throw new UnsupportedOperationException("m4399"); }
}
