package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import cn.m4399.operate.account.onekey.wo.WoAccountProvider;

public class OneKeyLoginCenter {
    public String clientId() { throw new UnsupportedOperationException("m4399"); }
    public WoAccountProvider currentProvider() { throw new UnsupportedOperationException("m4399"); }
    public static OneKeyLoginCenter getInstance() { throw new UnsupportedOperationException("m4399"); }
    public OnLoginFinishedListener loginListener() { throw new UnsupportedOperationException("m4399"); }
    public static void notifyFailure(OnLoginFinishedListener onLoginFinishedListener, int i, String string) { throw new UnsupportedOperationException("m4399"); }
}
