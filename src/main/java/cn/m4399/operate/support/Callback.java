package cn.m4399.operate.support;

public interface Callback<T0> {
    void onResult(AlResult<T0> alResult);
}
