package cn.m4399.operate;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

/**
 * A JSON object into a new instance of a class with a no-argument constructor: each field takes
 * the value under its name, or under its name in snake case (urlBackup: url_backup).
 */
public class BeanConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) {
        Class<?> c = (Class<?>) rawClass;
        return !c.isInterface() && !c.isPrimitive() && !Modifier.isAbstract(c.getModifiers());
    }

    @Override
    public Object convert(Object value, Type type) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) value;
        try {
            Constructor<?> constructor = TypeUtils.getRawClass(type).getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    String key = json.has(field.getName()) ? field.getName()
                            : field.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
                    Object fieldValue = json.has(key) ? ConverterRegistry.convert(json.opt(key), field.getGenericType()) : null;
                    if (fieldValue != null) {
                        field.setAccessible(true);
                        field.set(bean, fieldValue);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
