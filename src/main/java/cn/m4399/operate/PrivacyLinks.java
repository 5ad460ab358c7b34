package cn.m4399.operate;

public class PrivacyLinks {

    public static class Link {
    }
}
