package cn.m4399.operate;

public interface ResultCallback<T> {
    void onResult(ApiResult<T> result);
}
