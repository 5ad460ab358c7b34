package cn.m4399.operate.recharge.inquire;

public class InquiryMonitor {
}
