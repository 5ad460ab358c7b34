package cn.m4399.operate.account.onekey.api;

public interface OnLoginFinishedListener {
}
