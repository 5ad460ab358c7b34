package cn.m4399.ad.support;

public class Result<T0> {
    public static Result<Void> OK;
    public Result(int i, boolean b, int i2) { throw new UnsupportedOperationException("m4399"); }
}
