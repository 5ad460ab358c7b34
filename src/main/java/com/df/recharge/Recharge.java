/*
 * Supplies the payment entry point and a fallback implementation of it. get() tries once per null
 * cache to obtain an IRecharge from RechargeManager.get() by reflection, and if that throws or
 * yields null it logs and uses a new Recharge instead. init keeps the application and config in
 * static fields, then sets up logging and PayPrefs from config values. In the fallback, recharge
 * always fails with "-1", checkOrder always reports false, and exitConfirm asks for a second back
 * press within 3 seconds.
 */
package com.df.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import lib.pay.core.ExitCallback;
import lib.pay.core.IRecharge;
import lib.pay.core.PayLog;
import lib.pay.core.PayPrefs;

import java.util.Map;

public class Recharge implements IRecharge {

    public static Application mContext;
    public static Map<String, Object> sConfig;
    public static IRecharge sRecharge;

    /**
     * The first non-null instance is cached in sRecharge, so reflection is attempted only while
     * the cache is empty.
     */
    public static IRecharge get() {
        if (sRecharge == null) {
            try {
                sRecharge = (IRecharge) Class.forName("com.df.recharge.RechargeManager").getMethod
                        ("get").invoke(null);
            } catch (Exception e) {
                PayLog.error("no recharge impl!");
            }
            if (sRecharge == null) {
                PayLog.error("use default recharge impl");
                sRecharge = new Recharge();
            }
        }
        return sRecharge;
    }


    @Override
    public void consumeLostOrder() {
    }

    @Override
    public void exitConfirm(Activity activity, ExitCallback callback) {
        long curTime = System.currentTimeMillis();
        // Example: mLastTime starts at 0, so the first press at time t shows the toast and stores
        // t; a press at t+2000 gives 2000 < 3000 and exits, while one at t+4000 shows the toast
        // again and restarts the window.
        if (curTime - mLastTime < 3000) {
            callback.onExit();
        } else {
            Toast.makeText(activity, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mLastTime = curTime;
        }
    }

    /**
     * Static, so the press-twice window is shared by every Recharge instance.
     */
    public static long mLastTime = 0;

    @Override
    public void handleIntent(Intent intent) {

    }

    public boolean isSupport() {
        return false;
    }

    @Override
    public void init(Application context, Map<String, Object> config) {
        sConfig = config;
        mContext = context;
        // config must be non-null, and its "debuggable" value must be a Boolean or null, or the
        // cast throws.
        PayLog.setDebuggable((Boolean) config.get("debuggable"));
        PayPrefs.init(mContext,(String)sConfig.get("packageName"));
    }

    @Override
    public void onEvent(String eventId, Object eventObj) {

    }

    @Override
    public void onCreate(Activity activity, Map<String, Object> vals) {

    }

    @Override
    public int onActivityResult(int requestCode, int resultCode, Intent data) {
        return 0;
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void recharge(Activity activity, int id, String extra, OnRechargeListener listener) {
        Toast.makeText(activity, "对不起，该版本暂不支持", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            // Reports the unsupported case to the caller as error code "-1" after the toast.
            listener.onFail("-1", "notSupport");
        }
    }

    @Override
    public void checkOrder(OnCheckOrderListener listener) {
        if (listener != null) {
            // With no order system in the fallback, the result is always false with an empty
            // message.
            listener.onCheckOrderResult(false, "");
        }
    }
}
