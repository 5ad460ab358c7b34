package cn.m4399.operate;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;

/** A JSON array into a Java array, item by item. */
public class ArrayConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) { return ((Class<?>) rawClass).isArray(); }

    @Override
    public Object convert(Object value, Type type) {
        if (!(value instanceof JSONArray)) {
            return null;
        }
        Type component = type instanceof GenericArrayType
                ? ((GenericArrayType) type).getGenericComponentType()
                : TypeUtils.getRawClass(type).getComponentType();
        JSONArray json = (JSONArray) value;
        Object array = Array.newInstance(TypeUtils.getRawClass(component), json.length());
        for (int i = 0; i < json.length(); i++) {
            Object item = ConverterRegistry.convert(json.opt(i), component);
            if (item != null) {
                Array.set(array, i, item);
            }
        }
        return array;
    }
}
