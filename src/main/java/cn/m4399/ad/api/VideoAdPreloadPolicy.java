package cn.m4399.ad.api;

public enum VideoAdPreloadPolicy {
    Always
}
