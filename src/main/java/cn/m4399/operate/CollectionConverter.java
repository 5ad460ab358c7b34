package cn.m4399.operate;

import java.lang.reflect.Type;

public class CollectionConverter implements Converter {
    @Override
    public boolean canConvert(Object value) { throw new UnsupportedOperationException("m4399"); }

    @Override
    public Object convert(Object value, Type type) { throw new UnsupportedOperationException("m4399"); }
}
