package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.upgrade.UpgradeManager;
import cn.m4399.operate.upgrade.UpgradeModel;

/**
 * Hands the facades' requests to the SDK's parts: upgrade checks, downloads and installs, and
 * named operation actions.
 */
public class OperateDispatcher {
    /** perform's answer for an action this SDK does not know. */
    public static final int CODE_UNSUPPORTED = -1;

    public static void checkUpgrade(Activity activity, UpgradeProgress<UpgradeInfo> progress) {
        UpgradeManager.check(progress);
    }

    public static void download(UpgradeInfo info, UpgradeProgress<Void> progress) {
        UpgradeManager.download((UpgradeModel) info, progress);
    }

    public static void install(UpgradeInfo info, UpgradeProgress<Void> progress) {
        UpgradeManager.install((UpgradeModel) info, progress);
    }

    /** No operation action is registered in this SDK, so each is answered as unsupported. */
    public static int perform(String actions, Intent intent) {
        Logger.w("operate action not supported: %s", actions);
        return CODE_UNSUPPORTED;
    }

    public static void support(String actions, OpeResultListener listener) {
        if (listener != null) {
            listener.onResult(CODE_UNSUPPORTED, actions);
        }
    }
}
