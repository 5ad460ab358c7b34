package cn.m4399.operate.account;

import cn.m4399.operate.LoginResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.support.AlResult;

/** Reads an account update's result: failed, or a session the server no longer knows (607, 608). */
public class AccountUtils {
    public static boolean isFailed(AlResult<LoginResult> result) {
        return !result.success();
    }

    public static boolean needsReset(AlResult<LoginResult> result) {
        return result.code() == 607 || result.code() == 608;
    }

    /** Ends the session that the server no longer knows. */
    public static void reset() {
        OperateCenter.getInstance().logout();
    }
}
