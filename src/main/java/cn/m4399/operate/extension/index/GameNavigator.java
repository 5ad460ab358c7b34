package cn.m4399.operate.extension.index;

import android.app.Activity;

/** Back to the game: every user-centre window closes; the caller ends its own page. */
public class GameNavigator {
    public static void returnToGame(Activity activity) {
        WindowUtils.closeAll(activity);
    }
}
