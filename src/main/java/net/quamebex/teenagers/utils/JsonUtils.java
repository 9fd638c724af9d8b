package net.quamebex.teenagers.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Reads server JSON with org.json. Beans are filled by field name: every JSON key that matches a
 * field of the bean (or of its superclasses) is written into that field, converted to the
 * field's type. Keys without a field and fields without a key are left alone.
 */
public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Returns the value of {@code key} in the JSON object text {@code json} as a string: nested
     * objects and arrays come back as their JSON text, a JSON null as "null". Returns null when
     * the text is not a JSON object or has no such key.
     */
    public static String toString(String json, String key) {
        if (TextUtils.isEmpty(json) || key == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key)) {
                return null;
            }
            return String.valueOf(object.get(key));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Parses the JSON array text {@code json} into a list of {@code clazz}. Object items are
     * filled into new beans by field name; other items (strings, numbers, booleans) are converted
     * to {@code clazz} directly. Null, empty or "null" text gives an empty list.
     *
     * @throws JSONException when the text is not a JSON array or an item cannot be read
     */
    public static <T> ArrayList<T> listFromJson(String json, Class<T> clazz) throws JSONException {
        ArrayList<T> list = new ArrayList<T>();
        if (TextUtils.isEmpty(json) || "null".equals(json)) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            if (item == JSONObject.NULL) {
                list.add(null);
            } else if (item instanceof JSONObject && !isSimpleType(clazz)) {
                list.add(fillBean((JSONObject) item, clazz));
            } else {
                list.add(clazz.cast(convert(item, clazz)));
            }
        }
        return list;
    }

    /**
     * Parses the JSON object text {@code json} into a new {@code clazz} bean by field name.
     * Returns null when the text is not a JSON object or the bean cannot be made.
     */
    public static <T> T objectFromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return fillBean(new JSONObject(json), clazz);
        } catch (JSONException e) {
            return null;
        }
    }

    private static <T> T fillBean(JSONObject object, Class<T> clazz) throws JSONException {
        T bean;
        try {
            bean = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new JSONException("cannot create " + clazz.getName() + ": " + e);
        } catch (IllegalAccessException e) {
            throw new JSONException("cannot create " + clazz.getName() + ": " + e);
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                        || field.isSynthetic() || !object.has(field.getName())) {
                    continue;
                }
                Object value = convert(object.get(field.getName()), field.getType());
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(bean, value);
                } catch (IllegalAccessException e) {
                    throw new JSONException("cannot set " + field.getName() + ": " + e);
                } catch (IllegalArgumentException e) {
                    // A JSON value of a type the field cannot hold leaves the field unchanged.
                }
            }
        }
        return bean;
    }

    private static boolean isSimpleType(Class<?> type) {
        return type == String.class || type.isPrimitive() || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class;
    }

    /**
     * Converts a value read from org.json to the given type. JSON null becomes null; values that
     * cannot be converted become null, except for types the value already is.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class || type == CharSequence.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String text = value.toString().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        if (type == int.class || type == Integer.class) {
            Number number = toNumber(value);
            return number == null ? null : number.intValue();
        }
        if (type == long.class || type == Long.class) {
            Number number = toNumber(value);
            return number == null ? null : number.longValue();
        }
        if (type == double.class || type == Double.class) {
            Number number = toNumber(value);
            return number == null ? null : number.doubleValue();
        }
        if (type == float.class || type == Float.class) {
            Number number = toNumber(value);
            return number == null ? null : number.floatValue();
        }
        if (type.isInstance(value)) {
            return value;
        }
        return null;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
