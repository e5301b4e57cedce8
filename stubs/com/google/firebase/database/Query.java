// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a location, optionally ordered and limited.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private final String orderBy;
    private final int limit;

    Query(String path, String orderBy, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public Query orderByKey() {
        return new Query(path, null, limit);
    }

    public Query orderByChild(String path) {
        return new Query(this.path, normalize(path), limit);
    }

    public Query limitToLast(int limit) {
        return new Query(path, orderBy, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Store.listen(this, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Store.listen(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Store.once(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        Store.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Store.unlisten(path, listener);
    }

    /** The data this query shows of the given root: the node, its children in query order, at most limit of them. */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = Store.at(root, path);
        if (!(node instanceof Map) || (orderBy == null && limit == 0)) return node;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) entries.sort((a, b) -> {
            int c = compareValues(Store.at(a.getValue(), orderBy), Store.at(b.getValue(), orderBy));
            return c != 0 ? c : Store.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        if (limit > 0 && entries.size() > limit) entries = entries.subList(entries.size() - limit, entries.size());
        Map<String, Object> shown = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) shown.put(e.getKey(), e.getValue());
        return shown;
    }

    // Firebase's order of child values: missing, false, true, numbers, strings, objects.
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return sb.toString();
    }
}
