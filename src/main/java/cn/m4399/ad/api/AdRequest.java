package cn.m4399.ad.api;

public class AdRequest {
    public AdRequest() {}
}
