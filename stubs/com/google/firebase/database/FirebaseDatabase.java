// Stand-in for Firebase Realtime Database (not served): one in-memory JSON tree per application, with live listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class FirebaseDatabase {
    private static final Map<Object, FirebaseDatabase> INSTANCES = new WeakHashMap<>();

    /** Keys that are whole numbers come first in numeric order, then the others in text order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = index(a), y = index(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Nodes are never changed in place: a write copies the maps on its path, so snapshots stay as they were read.
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private boolean persistenceEnabled;

    public static synchronized FirebaseDatabase getInstance() {
        Object app = null;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
        FirebaseDatabase db = INSTANCES.get(app);
        if (db == null) {
            db = new FirebaseDatabase();
            INSTANCES.put(app, db);
        }
        return db;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /** The tree lives in memory only, so this just records the choice. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        // This can be called at any time here, whereas Firebase throws DatabaseException once the
        // instance has already been used.
        persistenceEnabled = enabled;
    }

    // ---- tree ----

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    synchronized Object read(List<String> path) {
        return nodeAt(root, path);
    }

    synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, toTree(value));
        for (Registration r : new ArrayList<>(registrations)) {
            Object now = r.query.currentValue();
            if (!Objects.equals(now, r.last)) {
                r.last = now;
                deliver(r, now);
            }
        }
    }

    private static Object replace(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll(castMap(node));
        Object child = replace(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    // ---- listeners ----

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener);
        r.last = query.currentValue();
        if (!once) registrations.add(r);
        deliver(r, r.last);
    }

    synchronized void unlisten(ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener);
    }

    private void deliver(Registration r, Object value) {
        DataSnapshot snapshot = new DataSnapshot(r.query.getRef(), value);
        mainHandler.post(() -> r.listener.onDataChange(snapshot));
    }

    // ---- conversion between Java objects and the JSON tree ----

    private static Integer index(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    /** Maps, lists and objects become maps (objects by their public getters and fields); whole numbers become Long. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
                return ((Number) value).longValue();
            }
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        TreeMap<String, Object> tree = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into text with String.valueOf, while Firebase's mapper accepts
                // only String keys and throws DatabaseException for any other key.
                putChild(tree, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection || value instanceof Object[]) {
            // Arrays are written like lists here, while Firebase's mapper throws DatabaseException
            // for arrays and asks for lists.
            int i = 0;
            for (Object item : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value)) {
                putChild(tree, String.valueOf(i++), item);
            }
        } else {
            try {
                // Annotations such as @Exclude and @PropertyName are not read here, unlike
                // Firebase's mapper, which honours them.
                for (Field f : value.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        putChild(tree, f.getName(), f.get(value));
                    }
                }
                for (Method m : value.getClass().getMethods()) {
                    String property = getterProperty(m);
                    if (property != null) putChild(tree, property, m.invoke(value));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot serialize " + value.getClass().getName(), e);
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static void putChild(TreeMap<String, Object> tree, String key, Object value) {
        Object child = toTree(value);
        if (child == null) tree.remove(key);
        else tree.put(key, child);
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        int prefix = name.startsWith("get") ? 3
                : name.startsWith("is") && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class) ? 2 : 0;
        if (prefix == 0 || name.length() == prefix) return null;
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    /** The tree as plain Java values: maps whose keys are mostly 0..n become lists. */
    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = castMap(node);
        int max = -1;
        boolean indexed = true;
        for (String key : map.keySet()) {
            Integer i = index(key);
            if (i == null || i < 0) {
                indexed = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (indexed && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) result.put(e.getKey(), plain(e.getValue()));
        return result;
    }

    /** Reads a node as the given type: strings, booleans, numbers, maps, lists, or objects by their setters and public fields. */
    static Object fromTree(Object node, Type type) {
        if (node == null) return null;
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type instanceof Class ? type : Object.class);
        if (raw == Object.class) return plain(node);
        if (raw == String.class || raw == Boolean.class || raw == boolean.class) {
            if (raw == String.class ? node instanceof String : node instanceof Boolean) return node;
            throw failed(node, raw);
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (!(node instanceof Number)) throw failed(node, raw);
            Number n = (Number) node;
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == double.class || raw == Double.class || raw == Number.class) return n.doubleValue();
            throw failed(node, raw);
        }
        if (!(node instanceof Map)) throw failed(node, raw);
        Map<String, Object> map = castMap(node);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        try {
            if (Map.class.isAssignableFrom(raw)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = raw.isInterface() ? new HashMap<>() : (Map<String, Object>) raw.getDeclaredConstructor().newInstance();
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    result.put(e.getKey(), fromTree(e.getValue(), args != null ? args[1] : Object.class));
                }
                return result;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                // Gaps in the indices are dropped here, where Firebase keeps them as null entries.
                List<Object> result = new ArrayList<>();
                for (Object item : map.values()) result.add(fromTree(item, args != null ? args[0] : Object.class));
                return result;
            }
            java.lang.reflect.Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) setProperty(bean, e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot convert to " + raw.getName(), e);
        }
    }

    private static void setProperty(Object bean, String key, Object node) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                m.invoke(bean, fromTree(node, m.getGenericParameterTypes()[0]));
                return;
            }
        }
        // Unknown properties are skipped silently here, without the warning Firebase logs for a
        // missing setter or field.
        try {
            Field f = bean.getClass().getField(key);
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.set(bean, fromTree(node, f.getGenericType()));
            }
        } catch (NoSuchFieldException ignored) {
            // Properties the class does not have are skipped.
        }
    }

    private static RuntimeException failed(Object node, Class<?> target) {
        return new IllegalStateException("Failed to convert value of type " + node.getClass().getName() + " to " + target.getName());
    }
}
