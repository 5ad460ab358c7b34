package cn.m4399.operate.account.onekey.api;

public interface OnResultListener {
    void onResult(int i, String string);
    void onResult(long l, String string);
}
