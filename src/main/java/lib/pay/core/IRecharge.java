package lib.pay.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.OnRechargeListener;

import java.util.Map;

/**
 * A billing backend. The game reaches it through com.df.recharge.Recharge.get() and forwards its
 * activity's lifecycle to it.
 */
public interface IRecharge {

    void init(Application context, Map<String, Object> config);

    void onCreate(Activity activity, Map<String, Object> vals);

    void handleIntent(Intent intent);

    int onActivityResult(int requestCode, int resultCode, Intent data);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onEvent(String eventId, Object eventObj);

    /**
     * Buys {@code amount} (in fen) of {@code desc}; the result goes to {@code listener}.
     */
    void recharge(Activity activity, int amount, String desc, OnRechargeListener listener);

    void checkOrder(OnCheckOrderListener listener);

    void consumeLostOrder();

    void exitConfirm(Activity activity, ExitCallback callback);
}
