// Stand-in for Firestore's DocumentSnapshot (Firebase not served): one document's fields, read by dotted path or mapped onto a model class.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean contains(String field) {
        return data != null && FirebaseFirestore.field(data, field) != FirebaseFirestore.MISSING;
    }

    public Object get(String field) {
        Object value = data == null ? FirebaseFirestore.MISSING : FirebaseFirestore.field(data, field);
        return value == FirebaseFirestore.MISSING ? null : value;
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Boolean getBoolean(String field) {
        return typed(field, Boolean.class);
    }

    public Double getDouble(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.doubleValue();
    }

    public Timestamp getTimestamp(String field) {
        return typed(field, Timestamp.class);
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value))
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        return type.cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T toObject(Class<T> valueType) {
        // This mapping reads no annotations, so @PropertyName, @Exclude and @DocumentId, which
        // Firestore's class mapper honors, have no effect in this stub; property names come only
        // from setters and public fields.
        return data == null ? null : (T) convert(FirebaseFirestore.copy(data), valueType);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot && path.equals(((DocumentSnapshot) other).path)
                && Objects.equals(data, ((DocumentSnapshot) other).data);
    }

    @Override
    public int hashCode() {
        return path.hashCode() * 31 + Objects.hashCode(data);
    }

    /** Maps a stored value onto a Java type (model classes through setters or public fields). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (value == null || raw == Object.class) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            // A double outside the int or long range is cast here and so saturates, where
            // Firestore's mapper throws for a value out of range.
            if (raw == int.class || raw == Integer.class)
                return n instanceof Double ? (int) n.doubleValue() : Math.toIntExact(n.longValue());
            if (raw == long.class || raw == Long.class) return n instanceof Double ? (long) n.doubleValue() : n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
        }
        if (raw == boolean.class) raw = Boolean.class;
        if (raw.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) return value;
        if (raw == Date.class && value instanceof Timestamp) return ((Timestamp) value).toDate();
        if (raw.isEnum() && value instanceof String) return Enum.valueOf((Class<Enum>) raw, (String) value);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) list.add(convert(o, args == null ? Object.class : args[0]));
            return list;
        }
        if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                map.put(e.getKey(), convert(e.getValue(), args == null ? Object.class : args[1]));
            return map;
        }
        if (value instanceof Map && !raw.isPrimitive() && !raw.getName().startsWith("java."))
            return bean((Map<String, Object>) value, raw);
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type "
                + value.getClass().getName() + " to " + raw.getName());
    }

    private static Object bean(Map<String, Object> fields, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                Method setter = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().startsWith("set") && m.getParameterCount() == 1 && m.getReturnType() == void.class
                            && !Modifier.isStatic(m.getModifiers()) && FirebaseFirestore.property(m.getName()).equals(e.getKey()))
                        setter = m;
                }
                if (setter != null) {
                    setter.invoke(object, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(e.getKey());
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()))
                        field.set(object, convert(e.getValue(), field.getGenericType()));
                } catch (NoSuchFieldException ignored) {
                    // No setter or public field: the value is left out, as Firestore does.
                }
            }
            return object;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }
}
