package cn.m4399.operate;

public class CardPayChannel extends WebPayChannel {
    public CardPayChannel() {}
}
