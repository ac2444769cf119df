// Stand-in for Firestore's DocumentReference (Firebase not served): reads and writes one document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path, FirebaseFirestore.read(path));
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.complete(snapshot(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.watch(this::snapshot, listener);
    }

    public Task<Void> set(Object data) {
        Map<String, Object> fields = fields(data);
        FirebaseFirestore.write(path, old -> fields);
        return FirebaseFirestore.complete(null, null);
    }

    /**
     * The options are ignored and every call merges, as SetOptions.merge() does, so a
     * SetOptions.mergeFields() list has no effect in this stub; Firestore then writes only the
     * listed fields.
     */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = fields(data);
        FirebaseFirestore.write(path, old -> merge(old == null ? new LinkedHashMap<>() : old, fields));
        return FirebaseFirestore.complete(null, null);
    }

    /** Keys are dotted field paths; the document must exist. */
    @SuppressWarnings("unchecked")
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> values = (Map<String, Object>) FirebaseFirestore.encode(data, true);
        boolean found = FirebaseFirestore.write(path, old -> {
            if (old == null) return null;
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String[] names = e.getKey().split("\\.");
                Map<String, Object> map = old;
                for (int i = 0; i < names.length - 1; i++) {
                    if (!(map.get(names[i]) instanceof Map)) map.put(names[i], new LinkedHashMap<String, Object>());
                    map = (Map<String, Object>) map.get(names[i]);
                }
                map.put(names[names.length - 1], e.getValue());
            }
            return old;
        });
        return FirebaseFirestore.complete(null, found ? null
                : new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Object data) {
        Object fields = FirebaseFirestore.encode(data, true);
        if (!(fields instanceof Map))
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        return (Map<String, Object>) fields;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> merge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> e : source.entrySet()) {
            Object value = e.getValue(), old = target.get(e.getKey());
            if (value instanceof Map && old instanceof Map && !((Map<?, ?>) value).isEmpty())
                merge((Map<String, Object>) old, (Map<String, Object>) value);
            else target.put(e.getKey(), value);
        }
        return target;
    }
}
