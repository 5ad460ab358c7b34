package cn.m4399.operate;

import org.json.JSONArray;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** A JSON array into a list or set of the type's item type. */
public class CollectionConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) { return Collection.class.isAssignableFrom((Class<?>) rawClass); }

    @Override
    @SuppressWarnings("unchecked")
    public Object convert(Object value, Type type) {
        if (!(value instanceof JSONArray)) {
            return null;
        }
        Class<?> c = TypeUtils.getRawClass(type);
        Collection<Object> collection;
        try {
            collection = c.isInterface() || Modifier.isAbstract(c.getModifiers())
                    ? (Set.class.isAssignableFrom(c) ? new LinkedHashSet<>() : new ArrayList<>())
                    : (Collection<Object>) c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        JSONArray json = (JSONArray) value;
        Type itemType = TypeUtils.argument(type, 0);
        for (int i = 0; i < json.length(); i++) {
            collection.add(ConverterRegistry.convert(json.opt(i), itemType));
        }
        return collection;
    }
}
