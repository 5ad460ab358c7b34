package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

public class OperateDispatcher {
    public static void checkUpgrade(Activity activity, UpgradeProgress<UpgradeInfo> upgradeProgress) { throw new UnsupportedOperationException("m4399"); }
    public static void download(UpgradeInfo upgradeInfo, UpgradeProgress<Void> upgradeProgress) { throw new UnsupportedOperationException("m4399"); }
    public static void install(UpgradeInfo upgradeInfo, UpgradeProgress<Void> upgradeProgress) { throw new UnsupportedOperationException("m4399"); }
    public static int perform(String string, Intent intent) { throw new UnsupportedOperationException("m4399"); }
    public static void support(String string, OpeResultListener opeResultListener) { throw new UnsupportedOperationException("m4399"); }
}
