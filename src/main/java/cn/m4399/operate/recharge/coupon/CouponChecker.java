package cn.m4399.operate.recharge.coupon;

public class CouponChecker {
    public Object currentOrder() { throw new UnsupportedOperationException("m4399"); }
    public boolean isUsable(Object object, Coupon coupon) { throw new UnsupportedOperationException("m4399"); }
}
