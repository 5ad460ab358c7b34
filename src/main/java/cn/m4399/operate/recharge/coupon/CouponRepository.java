package cn.m4399.operate.recharge.coupon;

import cn.m4399.operate.ResultCallback;
import java.util.List;

public class CouponRepository {
    public List<Coupon> coupons() { throw new UnsupportedOperationException("m4399"); }
    public void load(int i, ResultCallback<Void> resultCallback) { throw new UnsupportedOperationException("m4399"); }
}
