// Stand-in for Firestore's Query (Firebase not served): filters, orders and bounds over one collection of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String path;
    private final List<Object[]> filters = new ArrayList<>(); // {field, operator, value}
    private final List<Object[]> orders = new ArrayList<>(); // {field, Direction}
    private Object[] startAt;
    private Object[] endAt;
    private long limit = -1;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(path);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        query.startAt = startAt;
        query.endAt = endAt;
        query.limit = limit;
        return query;
    }

    private Query where(String field, String operator, Object value) {
        Query query = copy();
        query.filters.add(new Object[]{field, operator, FirebaseFirestore.encode(value, false)});
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    /**
     * A null value is accepted in this stub, while Firestore throws IllegalArgumentException
     * because null is only compared by whereEqualTo and whereNotEqualTo.
     */
    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereNotEqualTo(String field, Object value) {
        return where(field, "!=", value);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orders.add(new Object[]{field, direction});
        return query;
    }

    /**
     * A DocumentSnapshot passed here fails in encode with IllegalArgumentException, while
     * Firestore's startAt(DocumentSnapshot) starts at that document.
     */
    public Query startAt(Object... fieldValues) {
        Query query = copy();
        query.startAt = bound(fieldValues);
        return query;
    }

    public Query endAt(Object... fieldValues) {
        Query query = copy();
        query.endAt = bound(fieldValues);
        return query;
    }

    private Object[] bound(Object[] fieldValues) {
        if (fieldValues.length > orders().size())
            throw new IllegalArgumentException("Too many arguments provided. The number of arguments must be less than or equal to the number of orderBy() clauses.");
        Object[] values = new Object[fieldValues.length];
        for (int i = 0; i < values.length; i++) values[i] = FirebaseFirestore.encode(fieldValues[i], false);
        return values;
    }

    /**
     * Any value is accepted in this stub: a negative one means no limit and zero returns nothing,
     * while Firestore throws IllegalArgumentException unless the limit is positive.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.complete(snapshot(), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.watch(this::snapshot, listener);
    }

    /** Explicit orders; with none, an inequality filter orders by its field. */
    private List<Object[]> orders() {
        if (!orders.isEmpty()) return orders;
        List<Object[]> implicit = new ArrayList<>();
        for (Object[] filter : filters) {
            if (!filter[1].equals("==")) {
                implicit.add(new Object[]{filter[0], Direction.ASCENDING});
                break;
            }
        }
        return implicit;
    }

    QuerySnapshot snapshot() {
        List<Object[]> orders = orders();
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        synchronized (FirebaseFirestore.DOCS) {
            for (Map.Entry<String, Map<String, Object>> e : FirebaseFirestore.DOCS.subMap(path + "/", path + "0").entrySet()) {
                if (e.getKey().indexOf('/', path.length() + 1) < 0 && matches(e.getValue(), orders))
                    result.add(new QueryDocumentSnapshot(e.getKey(), FirebaseFirestore.copy(e.getValue())));
            }
        }
        result.sort((a, b) -> {
            for (int i = 0; i < orders.size(); i++) {
                int c = compareAt(a, b.get((String) orders.get(i)[0]), orders, i);
                if (c != 0) return c;
            }
            int c = a.getId().compareTo(b.getId());
            return !orders.isEmpty() && orders.get(orders.size() - 1)[1] == Direction.DESCENDING ? -c : c;
        });
        List<QueryDocumentSnapshot> bounded = new ArrayList<>();
        for (QueryDocumentSnapshot document : result) {
            if (limit >= 0 && bounded.size() >= limit) break;
            if (startAt != null && compareTo(document, startAt, orders) < 0) continue;
            if (endAt != null && compareTo(document, endAt, orders) > 0) continue;
            bounded.add(document);
        }
        return new QuerySnapshot(bounded);
    }

    private boolean matches(Map<String, Object> fields, List<Object[]> orders) {
        for (Object[] order : orders) {
            if (FirebaseFirestore.field(fields, (String) order[0]) == FirebaseFirestore.MISSING) return false;
        }
        for (Object[] filter : filters) {
            Object value = FirebaseFirestore.field(fields, (String) filter[0]);
            if (value == FirebaseFirestore.MISSING) return false;
            int c = FirebaseFirestore.compare(value, filter[2]);
            switch ((String) filter[1]) {
                case "==":
                    if (c != 0) return false;
                    break;
                case ">":
                    if (!FirebaseFirestore.sameKind(value, filter[2]) || c <= 0) return false;
                    break;
                default:
                    if (value == null || c == 0) return false;
            }
        }
        return true;
    }

    private static int compareAt(DocumentSnapshot document, Object value, List<Object[]> orders, int i) {
        int c = FirebaseFirestore.compare(document.get((String) orders.get(i)[0]), value);
        return orders.get(i)[1] == Direction.DESCENDING ? -c : c;
    }

    /** Position of a document against a startAt/endAt bound, in the query's order. */
    private static int compareTo(DocumentSnapshot document, Object[] bound, List<Object[]> orders) {
        for (int i = 0; i < bound.length; i++) {
            int c = compareAt(document, bound[i], orders, i);
            if (c != 0) return c;
        }
        return 0;
    }
}
