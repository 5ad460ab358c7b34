package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import cn.m4399.operate.account.LogoutHelper;

/**
 * Logs the account out from a user-centre page: the session ends (the game hears it through its
 * logout listener), the pages that watch {@link #filter()} close, and so do the user-centre windows.
 */
public class UserLogout {
    public static final String ACTION_LOGOUT = "cn.m4399.operate.action.USER_LOGOUT";

    public static IntentFilter filter() {
        return new IntentFilter(ACTION_LOGOUT);
    }

    public static void logout(Object activity) {
        LogoutHelper.logoutAndNotify(true);
        if (activity instanceof Activity) {
            Activity a = (Activity) activity;
            a.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(a.getPackageName()));
            WindowUtils.closeAll(a);
        }
    }
}
