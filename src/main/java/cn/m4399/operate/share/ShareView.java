package cn.m4399.operate.share;

public interface ShareView {
}
