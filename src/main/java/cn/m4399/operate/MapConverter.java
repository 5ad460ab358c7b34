package cn.m4399.operate;

import org.json.JSONObject;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object into a map from its keys to values of the type's value type. */
public class MapConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) { return Map.class.isAssignableFrom((Class<?>) rawClass); }

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(Object value, Type type) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        Class<?> c = TypeUtils.getRawClass(type);
        Map<Object, Object> map;
        try {
            map = c.isInterface() || Modifier.isAbstract(c.getModifiers())
                    ? new LinkedHashMap<>() : (Map<Object, Object>) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        JSONObject json = (JSONObject) value;
        Type valueType = TypeUtils.argument(type, 1);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, ConverterRegistry.convert(json.opt(key), valueType));
        }
        return map;
    }
}
