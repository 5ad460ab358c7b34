package cn.m4399.operate.recharge;

import cn.m4399.operate.HelpChannel;
import cn.m4399.operate.recharge.coupon.CouponChecker;
import cn.m4399.operate.recharge.coupon.CouponRepository;
import cn.m4399.operate.recharge.order.history.OrderHistory;
import cn.m4399.operate.recharge.status.PayStatus;
import java.util.List;

public class Recharge {
    public CouponChecker couponChecker() { throw new UnsupportedOperationException("m4399"); }
    public CouponRepository couponRepository() { throw new UnsupportedOperationException("m4399"); }
    public static Recharge get() { throw new UnsupportedOperationException("m4399"); }
    public OrderHistory getOrderHistory() { throw new UnsupportedOperationException("m4399"); }
    public GetOrderInfo getOrderInfo() { throw new UnsupportedOperationException("m4399"); }
    public PayStatus getPayStatus() { throw new UnsupportedOperationException("m4399"); }
    public Help help() { throw new UnsupportedOperationException("m4399"); }
    public static Recharge instance() { throw new UnsupportedOperationException("m4399"); }

    public static class GetOrderInfo {
        public HelpChannel getChannel() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Help {
        public List<HelpChannel> channels() { throw new UnsupportedOperationException("m4399"); }
    }
}
