package cn.m4399.operate;

public abstract class ApiCallback<T> implements ResultCallback<T> {
}
