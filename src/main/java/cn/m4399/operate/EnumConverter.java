package cn.m4399.operate;

import java.lang.reflect.Type;

/** An enum constant from its name, or from its ordinal when the value is a number. */
public class EnumConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) { return ((Class<?>) rawClass).isEnum(); }

    @Override
    public Object convert(Object value, Type type) {
        Object[] constants = TypeUtils.getRawClass(type).getEnumConstants();
        for (int i = 0; i < constants.length; i++) {
            Enum<?> constant = (Enum<?>) constants[i];
            if (value instanceof Number ? ((Number) value).intValue() == i : constant.name().equals(String.valueOf(value))) {
                return constant;
            }
        }
        return null;
    }
}
