package cn.m4399.operate.extension.index;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.LoginErrorHandler;

/** Signs the user out from a user-centre page and tells the SDK's open pages to close. */
public class UserLogout {
    public static final String ACTION_LOGOUT = "cn.m4399.operate.action.USER_LOGOUT";

    /** The broadcast the user-centre pages close on. */
    public static IntentFilter filter() {
        return new IntentFilter(ACTION_LOGOUT);
    }

    public static void logout(Object activity) {
        OperateCenter.getInstance().logout();
        Context context = activity instanceof Context ? (Context) activity : SdkContext.getInstance().getContext();
        context.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(context.getPackageName()));
        LoginErrorHandler.setLoggingOut(false);
    }
}
