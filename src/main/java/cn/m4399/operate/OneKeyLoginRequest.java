package cn.m4399.operate;

import cn.m4399.operate.account.onekey.api.AccountNegotiation;
import cn.m4399.operate.account.onekey.api.OnLoginFinishedListener;
import java.util.Map;

public class OneKeyLoginRequest {
    public static void send(String string, Map<String,String> map, OnLoginFinishedListener onLoginFinishedListener, AccountNegotiation accountNegotiation) { throw new UnsupportedOperationException("m4399"); }
    public static void sendDirect(String string, Map<String,String> map, OnLoginFinishedListener onLoginFinishedListener) { throw new UnsupportedOperationException("m4399"); }
}
