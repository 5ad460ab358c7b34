package cn.m4399.operate.account;

import cn.m4399.operate.LoginResult;
import cn.m4399.operate.support.AlResult;

public class AccountUtils {
    public static boolean isFailed(AlResult<LoginResult> alResult) { throw new UnsupportedOperationException("m4399"); }
    public static boolean needsReset(AlResult<LoginResult> alResult) { throw new UnsupportedOperationException("m4399"); }
    public static void reset() { throw new UnsupportedOperationException("m4399"); }
}
