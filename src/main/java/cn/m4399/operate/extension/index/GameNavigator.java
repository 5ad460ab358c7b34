package cn.m4399.operate.extension.index;

import android.app.Activity;

public class GameNavigator {
    public static void returnToGame(Activity activity) { throw new UnsupportedOperationException("m4399"); }
}
