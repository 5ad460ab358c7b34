package cn.m4399.operate;

public class PayHelper {
    public PayHelper() {}
}
