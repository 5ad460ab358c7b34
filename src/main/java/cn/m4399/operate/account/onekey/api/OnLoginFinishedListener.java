package cn.m4399.operate.account.onekey.api;

/** Hears how a one-key login ended: the code (200 signed in), a message and the account's JSON. */
public interface OnLoginFinishedListener {
    void onLoginFinished(long code, String message, String account);
}
