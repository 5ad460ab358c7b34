/*
 * Static facade for single-player games that routes init, recharge and upgrade steps to
 * OperateCenter, OperateDispatcher and RechargeManager.
 */
package cn.m4399.operate;

import android.app.Activity;

import androidx.annotation.NonNull;

import cn.m4399.operate.recharge.RechargeManager;

public class SingleGame {
    public static void init(Activity activity, OperateConfig config, OpeInitedListener listener) {
        // Sets the config first so that it is in place when init runs.
        OperateCenter.getInstance().setConfig(config);
        OperateCenter.getInstance().init(activity, new InitCallback() {
            @Override
            public void onInitFinished(boolean success, User user) {
                listener.onInitFinished();
            }
        });
    }

    public static String getVersion() {
        return OperateCenter.getVersion();
    }

    public static void recharge(Activity activity, Order order,
            OperateCenter.OnRechargeFinishedListener rechargeFinishedListener) {
        OperateCenter.getInstance().recharge(activity, order, rechargeFinishedListener);
    }

    /**
     * The check reports UpgradeInfo through its progress, and that info is what download and
     * install take.
     */
    public static void doCheck(Activity activity, UpgradeProgress<UpgradeInfo> progress) {
        OperateDispatcher.checkUpgrade(activity, progress);
    }

    public static void doDownload(UpgradeInfo info, UpgradeProgress<Void> progress) {
        OperateDispatcher.download(info, progress);
    }

    public static void doInstall(UpgradeInfo info, UpgradeProgress<Void> progress) {
        OperateDispatcher.install(info, progress);
    }

    /**
     * Stores the listener on the RechargeManager singleton instead of in this class.
     */
    public static void setDeliveringGoodsListener(@NonNull OnDeliveringGoodsListener goodsListener) {
        RechargeManager.getInstance().setDeliveringGoodsListener(goodsListener);
    }

    public interface OnDeliveringGoodsListener {
        boolean onDelivering(OrderFinished result);
    }
}
