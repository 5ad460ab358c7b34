package cn.m4399.ad.api;

public interface AdListener {
}
