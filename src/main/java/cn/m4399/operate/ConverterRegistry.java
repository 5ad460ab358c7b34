/*
 * Turns JSON text, or an already parsed JSON value, into an object of a requested type by trying a
 * fixed chain of converters. parseJson wraps trimmed text delimited by [] or {} in an object
 * before conversion and passes any other text on as a plain string. convert asks each converter in
 * list order whether it accepts the raw class of the type, and the first non-null result wins.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ConverterRegistry {

    public static List<Converter> converters;

    static {
        // Order matters: earlier converters take precedence, so BeanConverter only acts when none
        // before it returns a value.
        converters = new ArrayList<>();
        converters.add(new SimpleValueConverter());
        converters.add(new ArrayConverter());
        converters.add(new CollectionConverter());
        converters.add(new MapConverter());
        converters.add(new EnumConverter());
        converters.add(new DateConverter());
        converters.add(new JsonObjectConverter());
        converters.add(new BeanConverter());
    }

    public static final <T> T convert(Object json, Type type) {
        for (Converter converter : converters) {
            if (converter.canConvert(TypeUtils.getRawClass(type))) {
                Object value = converter.convert(json, type);
                if (value != null) {
                    return (T) value;
                }
            }
        }
        // Reached when no converter accepts the type or each one that does returns null.
        return null;
    }

    public static final Object parseJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }

        String body = json.trim();
        Object jsonObj;
        if (body.startsWith("[") && body.endsWith("]")) {
            jsonObj = new org.json.alipay.b_2(body);
        } else if (body.startsWith("{") && body.endsWith("}")) {
            jsonObj = new org.json.alipay.c_2(body);
        } else {
            return convert(body, type);
        }
        return convert(jsonObj, type);
    }
}
