package cn.m4399.operate.account;

import cn.m4399.operate.provider.AppProvider;

/** Tells the account's observers (anti-addiction among them) that the account changed. */
public class AccountNotifier {
    public static void notifyChanged() {
        AppProvider.getInstance().accounts().sync();
    }
}
