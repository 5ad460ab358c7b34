package cn.m4399.operate.recharge.model;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.Order;
import cn.m4399.operate.PriceProvider;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.coupon.CouponList;
import cn.m4399.operate.coupon.pay.PayCouponList;

import java.util.ArrayList;

/** The parameters of the current recharge: money, subject, channel, coupons. */
public class RechargeConfig implements Cloneable {
    private static final RechargeConfig INSTANCE = new RechargeConfig();

    public static RechargeConfig instance() { return INSTANCE; }
    public static RechargeConfig getInstance() { return INSTANCE; }
    public static RechargeConfig current() { return INSTANCE; }

    private Order order;
    private String money = "0";
    private String subject = "";
    private PayChannel channel;
    private String cardNo = "";
    private String cardPassword = "";
    private CouponInfo couponInfo = new CouponInfo();

    @Override
    public RechargeConfig clone() {
        try {
            return (RechargeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a recharge of this order: its money and name, no channel, card or coupon yet. */
    public void reset(Order order) {
        this.order = order;
        money = String.valueOf(order.money());
        subject = order.hasCommodity() ? order.commodity() : "";
        channel = null;
        cardNo = cardPassword = "";
        couponInfo = new CouponInfo();
    }

    public Order getOrder() { return order; }

    public CouponModel couponModel() { return couponInfo; }
    public CouponInfo getCouponInfo() { return couponInfo; }

    /** The chosen coupon's value; enabled only while a coupon is chosen. */
    public Coupon getCoupon() {
        Coupon coupon = new Coupon();
        CouponList.Coupon selected = couponInfo.getSelectedCoupon();
        coupon.value = selected == null ? 0 : selected.quota;
        coupon.enabled = selected != null;
        return coupon;
    }

    /** The chosen coupon, or the "none" coupon (id -3, no value) when none is chosen. */
    public CouponList.Coupon selectedCoupon() {
        CouponList.Coupon selected = couponInfo.getSelectedCoupon();
        if (selected == null) {
            selected = new CouponList.Coupon();
            selected.id = "-3";
        }
        return selected;
    }

    public String currentPayMark() { return payMark(); }
    public String payMark() { return order == null ? "" : order.mark(); }
    public String payMoney() { return money; }

    public void setCard(String cardNo, String cardPassword) {
        this.cardNo = cardNo;
        this.cardPassword = cardPassword;
    }

    public String getCardNo() { return cardNo; }
    public String getCardPassword() { return cardPassword; }

    private LoginState user() {
        LoginState user = SdkContext.getInstance().getUser();
        return user == null ? new LoginState() : user;
    }

    public String getToken() { return user().token; }
    public String getUid() { return user().uid; }
    public String getState() { return user().state; }

    public CharSequence getAccount() {
        LoginState user = user();
        return user.username == null || user.username.isEmpty() ? user.uid : user.username;
    }

    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }

    public int getOriginMoney() {
        try {
            return Integer.parseInt(money);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The least amount the current channel takes. */
    public int getMinAmount() { return channel == null ? 1 : channel.minAmount; }

    /** The price in yuan. */
    public String getPrice() { return money; }

    /** What the money buys in the game's currency, e.g. "300元宝". */
    public String getTotalPrice() {
        PriceInfo price = PriceProvider.get().getPrice();
        return getOriginMoney() * price.getRate() + price.getFee();
    }

    public CharSequence getProductName() {
        return order != null && order.hasCommodity() ? order.commodity() : subject;
    }

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }

    public int getChannelId() { return channel == null ? -1 : channel.getId(); }
    public PayChannel getChannel() { return channel; }
    public void setChannel(PayChannel channel) { this.channel = channel; }

    /** The coupons of the account for this recharge and the chosen one's id ("-2" pays in full). */
    public static class CouponModel implements Cloneable {
        public String selectedCouponId = "-3";
        PayCouponList coupons = new PayCouponList();

        /** Fetches the coupons for the amount (passed in the key's place by the cashier). */
        public void load(String amount, final ResultCallback<CouponList> callback) {
            coupons.fetchList(amount, new ResultCallback<CouponList>() {
                @Override
                public void onResult(ApiResult<CouponList> result) {
                    callback.onResult(result);
                }
            });
        }

        /** Every coupon of the account; only those of status 1 can be chosen. */
        public ArrayList<CouponList.Coupon> list() { return coupons.getUsableList(); }

        @Override
        public CouponModel clone() {
            try {
                return (CouponModel) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class CouponInfo extends CouponModel {
        /** The coupons of status 1, which can be used (PayCouponList keeps them in unusableCoupons). */
        public ArrayList<CouponList.Coupon> getCoupons() { return coupons.getUnusableList(); }

        /** The chosen coupon if it can be used for this amount; null otherwise. */
        public CouponList.Coupon getSelectedCoupon() {
            coupons.selectedCouponId = selectedCouponId;
            return coupons.findSelected();
        }

        public boolean hasCoupons() { return !getCoupons().isEmpty(); }
    }

    public static class Coupon {
        public int value;
        boolean enabled;

        public boolean isEnabled() { return enabled; }
    }
}
