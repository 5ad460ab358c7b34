package cn.m4399.operate;

public interface InitCallback {
    void onInitFinished(boolean b, User user);
}
