package cn.m4399.operate;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A date from milliseconds, or from text as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". */
public class DateConverter implements Converter {
    @Override
    public boolean canConvert(Object rawClass) { return Date.class.isAssignableFrom((Class<?>) rawClass); }

    @Override
    public Object convert(Object value, Type type) {
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = String.valueOf(value).trim();
        if (text.matches("\\d+")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }
}
