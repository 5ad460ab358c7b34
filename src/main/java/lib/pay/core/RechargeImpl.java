package lib.pay.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;

import java.util.Map;

import cn.m4399.operate.OpeInitedListener;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.Order;
import cn.m4399.operate.OrderFinished;
import cn.m4399.operate.SingleGame;

/**
 * The billing backend of flavor "m4399": the operate SDK, started for the game's activity with
 * the game's key and orientation, takes each purchase as an Order. A paid order's product is kept
 * until the game has its result, so an order lost between payment and grant is checked at the next
 * start. Exit keeps the default behaviour of Recharge.
 */
public class RechargeImpl extends Recharge {

    public static final String KEY_GAME_KEY = "rechargeKeyM4399";
    /** PayPrefs key of the product of a paid order not yet granted. */
    public static final String KEY_LOST_ORDER = "m4399_lost_order";

    /** Set once the SDK has answered its init. */
    public boolean sdkInited;

    @Override
    public void onCreate(Activity activity, Map<String, Object> vals) {
        OperateConfig config = new OperateConfig.Builder(activity)
                .setGameKey((String) vals.get(KEY_GAME_KEY))
                .setOrientation(Boolean.TRUE.equals(vals.get("isPortrait"))
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .setDebugEnabled(Boolean.TRUE.equals(vals.get("debuggable")))
                .build();
        SingleGame.init(activity, config, new OpeInitedListener() {
            @Override
            public void onInitFinished() {
                sdkInited = true;
                PayLog.debug("m4399 sdk " + SingleGame.getVersion() + " inited");
            }
        });
        SingleGame.setDeliveringGoodsListener(new SingleGame.OnDeliveringGoodsListener() {
            @Override
            public boolean onDelivering(OrderFinished result) {
                PayPrefs.put(KEY_LOST_ORDER, result.commodity());
                return true;
            }
        });
    }

    /** Pays {@code amount} fen as an Order of whole yuan named {@code desc}. */
    @Override
    public void recharge(Activity activity, int amount, String desc, final OnRechargeListener listener) {
        Order order = new Order(amount / 100, "kom" + System.currentTimeMillis()).commodity(desc);
        SingleGame.recharge(activity, order, new OperateCenter.OnRechargeFinishedListener() {
            @Override
            public void onRechargeFinished(boolean success, int resultCode, String msg) {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess();
                    consumeLostOrder();
                } else {
                    listener.onFail(String.valueOf(resultCode), msg);
                }
            }
        });
    }

    @Override
    public void checkOrder(OnCheckOrderListener listener) {
        String product = (String) PayPrefs.get(KEY_LOST_ORDER, "");
        listener.onCheckOrderResult(product.length() > 0, product);
    }

    @Override
    public void consumeLostOrder() {
        PayPrefs.put(KEY_LOST_ORDER, "");
    }
}
