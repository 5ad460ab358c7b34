package cn.m4399.operate;

import java.util.HashMap;

public class ParamBuilder<T0,T1> extends HashMap<T0,T1> {
    public ParamBuilder() {}
    public ParamBuilder with(T0 value, Object object) { throw new UnsupportedOperationException("m4399"); }
}
