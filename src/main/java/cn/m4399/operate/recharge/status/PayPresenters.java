package cn.m4399.operate.recharge.status;

public class PayPresenters {
    public static PayPresenter current() { throw new UnsupportedOperationException("m4399"); }
}
