// Stand-in for Firebase Cloud Firestore (not served): one in-memory database per process (per Application); tasks and snapshot events arrive on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /** Document path -> fields. Values are null, Boolean, Long, Double, String, Timestamp, GeoPoint, List or Map. */
    static final TreeMap<String, Map<String, Object>> DOCS = new TreeMap<>();
    private static final List<Runnable> WATCHERS = new ArrayList<>();
    static final Object MISSING = new Object();
    private static Object application;

    /**
     * No FirebaseApp is needed in this stub, while Firestore's getInstance throws
     * IllegalStateException when the default FirebaseApp has not been initialized.
     */
    public static FirebaseFirestore getInstance() {
        Object app = null;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
        synchronized (DOCS) {
            // A new Application (a new process, or a new test under Robolectric) starts with an empty database.
            if (app != application) {
                application = app;
                DOCS.clear();
                WATCHERS.clear();
            }
        }
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static <T> Task<T> complete(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error == null) source.setResult(result);
            else source.setException(error);
        });
        return source.getTask();
    }

    /** Replaces a document with change(copy of old fields, or null); a null result writes nothing. */
    static boolean write(String path, UnaryOperator<Map<String, Object>> change) {
        List<Runnable> watchers;
        synchronized (DOCS) {
            Map<String, Object> old = DOCS.get(path);
            Map<String, Object> fields = change.apply(old == null ? null : copy(old));
            if (fields == null) return false;
            DOCS.put(path, fields);
            watchers = new ArrayList<>(WATCHERS);
        }
        for (Runnable watcher : watchers) watcher.run();
        return true;
    }

    static Map<String, Object> read(String path) {
        synchronized (DOCS) {
            Map<String, Object> fields = DOCS.get(path);
            return fields == null ? null : copy(fields);
        }
    }

    /** Sends the current snapshot now and a new one after every write that changes it. */
    static <S> ListenerRegistration watch(Supplier<S> current, EventListener<S> listener) {
        boolean[] removed = {false};
        Object[] last = {MISSING};
        Runnable check = () -> {
            S snapshot = current.get();
            synchronized (last) {
                if (snapshot.equals(last[0])) return;
                last[0] = snapshot;
            }
            post(() -> {
                if (!removed[0]) listener.onEvent(snapshot, null);
            });
        };
        synchronized (DOCS) {
            WATCHERS.add(check);
        }
        check.run();
        return () -> {
            removed[0] = true;
            synchronized (DOCS) {
                WATCHERS.remove(check);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> fields) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : fields.entrySet()) result.put(e.getKey(), copyValue(e.getValue()));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof Map) return copy((Map<String, Object>) value);
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<Object>) value) list.add(copyValue(o));
            return list;
        }
        return value;
    }

    /** Value at a dotted field path, or MISSING. */
    static Object field(Map<String, Object> fields, String path) {
        Object value = fields;
        for (String name : path.split("\\.")) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) return MISSING;
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    /** Converts user data to stored values; POJOs (public fields and getters) become maps when beans is true. */
    static Object encode(Object value, boolean beans) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Timestamp
                || value instanceof GeoPoint) return value;
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        if (value instanceof Float || value instanceof Double) return ((Number) value).doubleValue();
        if (value instanceof Date) return new Timestamp((Date) value);
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put((String) e.getKey(), encode(e.getValue(), beans));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) list.add(encode(o, beans));
            return list;
        }
        // A DocumentReference is not a case here, so it takes the bean path and is stored as a map
        // of its getters, such as its id; Firestore stores it as a reference value.
        if (!beans || value instanceof Number || value instanceof Character || value.getClass().isArray())
            throw new IllegalArgumentException("Invalid data. Unsupported type: " + value.getClass().getName());
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field f : value.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()))
                    map.put(f.getName(), encode(f.get(value), true));
            }
            for (Method m : value.getClass().getMethods()) {
                String name = m.getName();
                if ((name.startsWith("get") || name.startsWith("is")) && m.getParameterCount() == 0
                        && !Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class
                        && m.getDeclaringClass() != Object.class)
                    map.put(property(name), encode(m.invoke(value), true));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of type " + value.getClass().getName(), e);
        }
        return map;
    }

    /** Property name of a getter or setter: the prefix dropped, its leading capitals lower-cased. */
    static String property(String methodName) {
        char[] name = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < name.length && Character.isUpperCase(name[i]); i++) name[i] = Character.toLowerCase(name[i]);
        return new String(name);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Timestamp) return 3;
        if (value instanceof String) return 4;
        if (value instanceof GeoPoint) return 5;
        if (value instanceof List) return 6;
        return 7;
    }

    static boolean sameKind(Object a, Object b) {
        return rank(a) == rank(b);
    }

    /** Firestore value order: null, booleans, numbers, timestamps, strings, geopoints, arrays, maps. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0 || a == null) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        // Double.compare puts NaN after every other number in this stub, while Firestore orders
        // NaN before all other numbers.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Timestamp) return ((Timestamp) a).compareTo((Timestamp) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof GeoPoint) return ((GeoPoint) a).compareTo((GeoPoint) b);
        if (a instanceof List) {
            List<Object> x = (List<Object>) a, y = (List<Object>) b;
            for (int i = 0; i < x.size() && i < y.size(); i++) {
                c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        Map<String, Object> x = (Map<String, Object>) a, y = (Map<String, Object>) b;
        Iterator<String> i = new TreeSet<>(x.keySet()).iterator(), j = new TreeSet<>(y.keySet()).iterator();
        while (i.hasNext() && j.hasNext()) {
            String k = i.next(), l = j.next();
            c = k.compareTo(l);
            if (c == 0) c = compare(x.get(k), y.get(l));
            if (c != 0) return c;
        }
        return Boolean.compare(i.hasNext(), j.hasNext());
    }
}
