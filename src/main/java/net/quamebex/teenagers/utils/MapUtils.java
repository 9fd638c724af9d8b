package net.quamebex.teenagers.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns request beans into form fields for OkHttp posts.
 */
public class MapUtils {

    private MapUtils() {
    }

    /**
     * Returns a new modifiable map from field name to {@code String.valueOf(value)} for every
     * non-null instance field of the bean and of its superclasses. A null bean gives an empty
     * map.
     */
    public static Map<String, String> convertBean(Object bean) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (bean == null) {
            return map;
        }
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    if (value != null) {
                        map.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is not sent.
                }
            }
        }
        return map;
    }
}
