package cn.m4399.operate.account;

public class AccountNotifier {
    public static void notifyChanged() { throw new UnsupportedOperationException("m4399"); }
}
