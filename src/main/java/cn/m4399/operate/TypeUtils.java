package cn.m4399.operate;

import java.lang.reflect.Type;

public class TypeUtils {
    public static Object getRawClass(Type type) { throw new UnsupportedOperationException("m4399"); }
}
