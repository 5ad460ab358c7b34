package cn.m4399.operate.account;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ToastUtils;

/**
 * Handles the session errors 606 to 609 of a signed-in request: the message is shown and the
 * session ends, unless a logout is already running.
 */
public class LoginErrorHandler {
    private static boolean loggingOut;

    public static void handle(Object activity, int code, String message) {
        ToastUtils.show(message);
        if (!loggingOut && code >= 606 && code <= 609) {
            OperateCenter.getInstance().logout();
        }
    }

    public static void setLoggingOut(boolean b) {
        loggingOut = b;
    }
}
