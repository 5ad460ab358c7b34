package cn.m4399.operate.support;

public class Filter<T0> {
    public boolean accept(T0 value) { throw new UnsupportedOperationException("m4399"); }
}
