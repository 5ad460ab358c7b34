package cn.m4399.operate;

public class PayTypes {
    public static int SMS_DIALOG;
}
