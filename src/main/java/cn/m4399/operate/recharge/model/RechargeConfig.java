package cn.m4399.operate.recharge.model;

import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.coupon.CouponList;

import java.util.ArrayList;

/** The parameters of the current recharge: money, subject, channel, coupons. */
public class RechargeConfig implements Cloneable {
    private static final RechargeConfig INSTANCE = new RechargeConfig();

    public static RechargeConfig instance() { return INSTANCE; }
    public static RechargeConfig getInstance() { return INSTANCE; }
    public static RechargeConfig current() { return INSTANCE; }

    @Override
    public RechargeConfig clone() {
        try {
            return (RechargeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public CouponModel couponModel() { throw new UnsupportedOperationException("m4399"); }
    public CouponInfo getCouponInfo() { throw new UnsupportedOperationException("m4399"); }
    public Coupon getCoupon() { throw new UnsupportedOperationException("m4399"); }
    public CouponList.Coupon selectedCoupon() { throw new UnsupportedOperationException("m4399"); }
    public String currentPayMark() { throw new UnsupportedOperationException("m4399"); }
    public String payMark() { throw new UnsupportedOperationException("m4399"); }
    public String payMoney() { throw new UnsupportedOperationException("m4399"); }
    public String getCardNo() { throw new UnsupportedOperationException("m4399"); }
    public String getCardPassword() { throw new UnsupportedOperationException("m4399"); }
    public int getToken() { throw new UnsupportedOperationException("m4399"); }
    public int getUid() { throw new UnsupportedOperationException("m4399"); }
    public CharSequence getAccount() { throw new UnsupportedOperationException("m4399"); }
    public String getMoney() { throw new UnsupportedOperationException("m4399"); }
    public void setMoney(String money) { throw new UnsupportedOperationException("m4399"); }
    public int getOriginMoney() { throw new UnsupportedOperationException("m4399"); }
    public int getMinAmount() { throw new UnsupportedOperationException("m4399"); }
    public String getPrice() { throw new UnsupportedOperationException("m4399"); }
    public String getTotalPrice() { throw new UnsupportedOperationException("m4399"); }
    public CharSequence getProductName() { throw new UnsupportedOperationException("m4399"); }
    public void setSubject(String subject) { throw new UnsupportedOperationException("m4399"); }
    public int getChannelId() { throw new UnsupportedOperationException("m4399"); }
    public void setChannel(PayChannel channel) { throw new UnsupportedOperationException("m4399"); }

    public static class CouponModel implements Cloneable {
        public String selectedCouponId;

        public void load(String gameKey, ResultCallback<CouponList> callback) { throw new UnsupportedOperationException("m4399"); }
        public ArrayList<CouponList.Coupon> list() { throw new UnsupportedOperationException("m4399"); }

        @Override
        public CouponModel clone() {
            try {
                return (CouponModel) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class CouponInfo {
        public String selectedCouponId;

        public ArrayList<CouponList.Coupon> getCoupons() { throw new UnsupportedOperationException("m4399"); }
        public CouponList.Coupon getSelectedCoupon() { throw new UnsupportedOperationException("m4399"); }
        public boolean hasCoupons() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Coupon {
        public int value;

        public boolean isEnabled() { throw new UnsupportedOperationException("m4399"); }
    }
}
