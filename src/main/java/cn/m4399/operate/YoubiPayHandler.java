package cn.m4399.operate;

public class YoubiPayHandler {
    public YoubiPayHandler() {}
}
