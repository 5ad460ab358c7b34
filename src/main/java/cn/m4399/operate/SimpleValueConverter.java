package cn.m4399.operate;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

/** Strings, numbers, booleans and characters, boxed or primitive. */
public class SimpleValueConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) {
        Class<?> c = (Class<?>) rawClass;
        return c.isPrimitive() || c == String.class || c == CharSequence.class || c == Boolean.class
                || c == Character.class || Number.class.isAssignableFrom(c);
    }

    @Override
    public Object convert(Object value, Type type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        Class<?> c = TypeUtils.getRawClass(type);
        String text = String.valueOf(value);
        if (c == String.class || c == CharSequence.class) {
            return text;
        } else if (c == boolean.class || c == Boolean.class) {
            return value instanceof Boolean ? value : "true".equalsIgnoreCase(text) || "1".equals(text);
        } else if (c == char.class || c == Character.class) {
            return text.isEmpty() ? null : text.charAt(0);
        }
        try {
            if (c == BigDecimal.class) return new BigDecimal(text.trim());
            if (c == BigInteger.class) return new BigDecimal(text.trim()).toBigInteger();
            double number = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text.trim());
            if (c == int.class || c == Integer.class) return (int) number;
            if (c == long.class || c == Long.class) return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text.trim());
            if (c == short.class || c == Short.class) return (short) number;
            if (c == byte.class || c == Byte.class) return (byte) number;
            if (c == float.class || c == Float.class) return (float) number;
            return number;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
