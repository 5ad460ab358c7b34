package cn.m4399.operate.account.onekey.api;

public class AccountNegotiation {
}
