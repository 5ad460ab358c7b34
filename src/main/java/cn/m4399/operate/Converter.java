package cn.m4399.operate;

import java.lang.reflect.Type;

public interface Converter {
    boolean canConvert(Object object);
    Object convert(Object object, Type type);
}
