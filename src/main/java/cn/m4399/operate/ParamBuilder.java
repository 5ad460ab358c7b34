package cn.m4399.operate;

import java.util.HashMap;

/** Request params put by chained calls; each value is put as its text. */
public class ParamBuilder<T0,T1> extends HashMap<T0,T1> {
    public ParamBuilder() {}

    @SuppressWarnings("unchecked")
    public ParamBuilder<T0, T1> with(T0 key, Object value) {
        put(key, (T1) (value == null ? null : String.valueOf(value)));
        return this;
    }
}
