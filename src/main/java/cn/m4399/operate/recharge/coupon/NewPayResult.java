package cn.m4399.operate.recharge.coupon;

public class NewPayResult {
}
