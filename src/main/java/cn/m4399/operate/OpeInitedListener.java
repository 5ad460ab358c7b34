package cn.m4399.operate;

public interface OpeInitedListener {
    void onInitFinished();
}
