package cn.m4399.operate;

import android.app.Activity;
import android.os.Bundle;

import cn.m4399.operate.recharge.RechargeManager;
import cn.m4399.operate.recharge.model.PayChannel;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;

/**
 * A payment the cashier starts for the current recharge; it ends on the result page, which
 * reports the result to the game when it closes.
 */
public abstract class PayProcessor {
    public PayCallback payCallback;

    /** Takes the recharge's parameters and pays. */
    public void start(RechargeConfig config, PayCallback payCallback) {
        this.payCallback = payCallback;
        begin(config);
    }

    protected abstract void begin(RechargeConfig config);

    /** Notes the order the billing service created for this payment. */
    protected static void noteOrder(String orderId) {
        RechargeManager.getInstance().getOrder().set(RechargeConfig.getInstance().getChannel(), orderId);
    }

    /** Opens the result page of a finished payment in the cashier. */
    protected void showResult(Activity activity, int channelId, PayResult result) {
        PayResultFragment page = new PayResultFragment();
        Bundle args = new Bundle();
        args.putParcelable("pay_result", result);
        args.putInt("channel", channelId);
        page.setArguments(args);
        if (payCallback != null) {
            payCallback.onSwitchFragment(page, channelId);
        } else if (activity instanceof FragmentChangeListener) {
            ((FragmentChangeListener) activity).switchFragment(page, channelId);
        }
    }

    /** The common order params: account, game, channel, money, coupon, mark and subject. */
    protected static com.loopj.android.http.RequestParams orderParams(String payType, RechargeConfig config) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("uid", config.getUid());
        params.put("token", config.getToken());
        params.put("state", config.getState());
        GameConfig game = SdkContext.getInstance().getGame();
        params.put("game_union", game == null ? 0 : game.gameUnion);
        params.put("device", SdkContext.getInstance().getDeviceId());
        params.put("pay_type", payType);
        params.put("money", config.getMoney());
        params.put("mark", config.payMark());
        params.put("subject", String.valueOf(config.getProductName()));
        PayChannel channel = config.getChannel();
        boolean couponAllowed = channel == null || channel.getType() != 2;
        params.put("coupon_id", couponAllowed ? config.selectedCoupon().id : "-3");
        return params;
    }
}
