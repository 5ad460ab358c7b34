package cn.m4399.operate.upgrade;

import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;

public class UpgradeManager {
    public static void check(UpgradeProgress<UpgradeInfo> upgradeProgress) { throw new UnsupportedOperationException("m4399"); }
    public static void download(UpgradeModel upgradeModel, UpgradeProgress<Void> upgradeProgress) { throw new UnsupportedOperationException("m4399"); }
    public static void install(UpgradeModel upgradeModel, UpgradeProgress<Void> upgradeProgress) { throw new UnsupportedOperationException("m4399"); }
}
