// Stand-in for Firebase Realtime Database's Query (not served): a location of the in-memory tree, optionally filtered by a child's value.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, equalTo);
    }

    /** Keeps the children whose value at the orderByChild path is this string. */
    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    /** Fires now and after every change of the data here, until removeEventListener. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        // This removes the listener from every query it was added to, not only from this location
        // as Firebase does.
        database.unlisten(listener);
    }

    /** Everything is held in memory already. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    Object currentValue() {
        Object node = database.read(path);
        // Without orderByChild, the equalTo value is ignored here, whereas Firebase would compare
        // it against priorities.
        if (orderByChild == null || equalTo == null || !(node instanceof Map)) return node;
        TreeMap<String, Object> matches = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            if (Objects.equals(FirebaseDatabase.nodeAt(e.getValue(), FirebaseDatabase.split(orderByChild)), equalTo)) {
                matches.put((String) e.getKey(), e.getValue());
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}
