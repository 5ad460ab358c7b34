package cn.m4399.operate;

public class SimplePayChannel extends WebPayChannel {
    public SimplePayChannel() {}
}
