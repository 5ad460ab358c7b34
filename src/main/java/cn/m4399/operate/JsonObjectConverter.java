package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/** A JSON object or array (or any value, for Object) kept as it is. */
public class JsonObjectConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) {
        Class<?> c = (Class<?>) rawClass;
        return c == Object.class || JSONObject.class.isAssignableFrom(c) || JSONArray.class.isAssignableFrom(c);
    }

    @Override
    public Object convert(Object value, Type type) {
        return TypeUtils.getRawClass(type).isInstance(value) ? value : null;
    }
}
