package cn.m4399.operate.recharge;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ChannelManager;
import cn.m4399.operate.support.network.HttpResponse2;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.Order;
import cn.m4399.operate.OrderFinished;
import cn.m4399.operate.PayCallbacks;
import cn.m4399.operate.PriceProvider;
import cn.m4399.operate.RechargeOrder;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SingleGame;
import cn.m4399.operate.coupon.CouponList;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.RechargeActivity;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Runs one recharge: loads the channels the billing service offers for the order and the
 * account's coupons, opens the cashier, and reports the payment's result to the game once
 * (OperateCenter.finishRecharge); a cashier closed without a result reports 9002.
 */
public class RechargeManager {
    public static final String CHANNELS_URL = "https://pay.example/sdk_pay_notify.php?ac=channels";
    private static final RechargeManager INSTANCE = new RechargeManager();

    private final Status status = new Status();
    private RechargeOrder order = new RechargeOrder();
    private SingleGame.OnDeliveringGoodsListener goodsListener;
    private boolean reported = true;

    private final Listener listener = new Listener();
    private final Observer observer = new Observer();

    public static RechargeManager getInstance() { return INSTANCE; }

    /** Starts the cashier for the order: channels first, then coupons, then the cashier screen. */
    public void start(final Activity activity, final Order request) {
        reported = false;
        order = new RechargeOrder();
        status.setCode(0).setMessage("");
        final RechargeConfig config = RechargeConfig.getInstance();
        config.reset(request);
        PayCallbacks.callback = new PayCallbacks.ResultCallback() {
            @Override
            public void onPayResult(boolean success, int code, CharSequence message) {
                report(success, code, String.valueOf(message));
            }
        };
        HttpClient.request().url(CHANNELS_URL)
                .param("uid", config.getUid()).param("state", config.getState())
                .param("money", config.getMoney())
                .param("game_union", SdkContext.getInstance().getGame() == null ? "" : String.valueOf(SdkContext.getInstance().getGame().gameUnion))
                .execute(new ResultCallback<HttpResponse2>() {
                    @Override
                    public void onResult(ApiResult<HttpResponse2> result) {
                        JSONObject json = result.isSuccess() ? result.getData().getJson() : null;
                        if (json == null || !"success".equals(json.optString("stat"))) {
                            report(false, 3002, ResUtils.getString(ResUtils.stringId("m4399_rec_result_no_network")));
                            return;
                        }
                        ChannelManager.load(json.optJSONArray("channels"), config.getOriginMoney());
                        PriceProvider.get().set(json.optInt("rate", 1), json.optString("unit"));
                        config.couponModel().load(config.getMoney(), new ResultCallback<CouponList>() {
                            @Override
                            public void onResult(ApiResult<CouponList> coupons) {
                                activity.startActivity(new Intent(activity, RechargeActivity.class));
                            }
                        });
                    }
                });
    }

    /** Ends the recharge: one that reported nothing yet was left by the player (9002). */
    public void finish() {
        report(false, 9002, ResUtils.getString(ResUtils.stringId("m4399_rec_result_code_9002")));
    }

    private void report(boolean success, int code, String message) {
        if (reported) {
            return;
        }
        reported = true;
        status.setCode(code).setMessage(message);
        if (success) {
            observer.notifySuccess(order);
        }
        OperateCenter.getInstance().finishRecharge(success, code, message);
    }

    public Listener getListener() { return listener; }
    public Observer getObserver() { return observer; }
    public RechargeOrder getOrder() { return order; }
    public Status getStatus() { return status; }

    public void setDeliveringGoodsListener(SingleGame.OnDeliveringGoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    /** Hears a paid order and reports it to the game. */
    public class Listener {
        public void onRechargeSuccess(cn.m4399.operate.recharge.model.RechargeOrder paid) {
            report(true, 9000, ResUtils.getString(ResUtils.stringId("m4399_rec_result_code_9000")));
        }
    }

    /** Hands a paid order to the game's delivering listener. */
    public class Observer {
        public void notifySuccess(cn.m4399.operate.recharge.model.RechargeOrder paid) {
            RechargeConfig config = RechargeConfig.getInstance();
            if (goodsListener == null || config.getOrder() == null) {
                return;
            }
            OrderFinished finished = new OrderFinished(config.getOrder().money(), config.getOrder().mark());
            finished.commodity(config.getOrder().commodity());
            finished.userId = config.getUid();
            finished.payId = order.orderId;
            finished.payable = config.getOriginMoney() - config.getCoupon().value;
            goodsListener.onDelivering(finished);
        }
    }

    public static class Status {
        public int code;
        public String message = "";

        public Status setCode(int code) { this.code = code; return this; }
        public void setMessage(String message) { this.message = message; }
    }
}
