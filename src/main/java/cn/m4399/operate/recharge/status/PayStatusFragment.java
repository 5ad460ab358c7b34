package cn.m4399.operate.recharge.status;

public class PayStatusFragment {
    public PayStatusFragment() {}
}
