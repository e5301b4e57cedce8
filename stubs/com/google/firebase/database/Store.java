// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): the process-wide JSON tree and its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree is never changed in place: a write builds new maps along its path, so snapshots stay as
 * they were. Leaves are String, Long, Double or Boolean; inner nodes are non-empty maps in Firebase
 * key order. Listener callbacks are posted to the main looper.
 */
final class Store {
    /** Integer keys first, by value, then the other keys as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null || ib != null) return ia != null ? -1 : 1;
        return a.compareTo(b);
    };

    /**
     * The whole tree lives only in this process's memory, so it is empty at each start and is
     * never shared with other devices, unlike Firebase, which keeps the data on its server and
     * syncs it between clients.
     */
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    static Integer intKey(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object at(Object node, String path) {
        if (path.isEmpty()) return node;
        for (String key : path.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    static Task<Void> write(Map<String, Object> writes) {
        Map<String, Object> trees = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : writes.entrySet()) trees.put(e.getKey(), Mapper.toTree(e.getValue()));
        List<Runnable> events = new ArrayList<>();
        synchronized (Store.class) {
            Object before = root;
            for (Map.Entry<String, Object> e : trees.entrySet())
                root = put(root, e.getKey().isEmpty() ? new String[0] : e.getKey().split("/"), 0, e.getValue());
            for (Registration r : registrations) r.changed(before, root, events);
        }
        post(events);
        // The returned task is already complete once the local tree is updated, unlike Firebase,
        // whose write task completes only after the server has confirmed the write.
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll((Map<String, Object>) node);
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) copy.remove(path[i]);
        else copy.put(path[i], child);
        return copy.isEmpty() ? null : copy;
    }

    static void listen(Query query, Object listener) {
        Registration r = new Registration(query, listener);
        List<Runnable> events = new ArrayList<>();
        synchronized (Store.class) {
            registrations.add(r);
            if (listener instanceof ValueEventListener) r.valueEvent(at(root, query.path), events);
            else r.changed(null, root, events);
        }
        post(events);
    }

    static void once(Query query, ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (Store.class) {
            snapshot = new DataSnapshot(query.getRef(), at(root, query.path));
        }
        post(Collections.singletonList(() -> listener.onDataChange(snapshot)));
    }

    static synchronized void unlisten(String path, Object listener) {
        for (Registration r : new ArrayList<>(registrations))
            if (r.query.path.equals(path) && r.listener == listener) {
                r.active = false;
                registrations.remove(r);
            }
    }

    private static void post(List<Runnable> events) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable event : events) main.post(event);
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void valueEvent(Object data, List<Runnable> events) {
            DataSnapshot snapshot = new DataSnapshot(query.getRef(), data);
            events.add(() -> {
                if (active) ((ValueEventListener) listener).onDataChange(snapshot);
            });
        }

        /** Adds the events that the change from before to after raises for this listener. */
        @SuppressWarnings("unchecked")
        void changed(Object before, Object after, List<Runnable> events) {
            Object was = at(before, query.path), is = at(after, query.path);
            if (Objects.equals(was, is)) return;
            if (listener instanceof ValueEventListener) {
                valueEvent(is, events);
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> old = was instanceof Map ? (Map<String, Object>) was : Collections.emptyMap();
            Map<String, Object> now = is instanceof Map ? (Map<String, Object>) is : Collections.emptyMap();
            DatabaseReference ref = query.getRef();
            for (Map.Entry<String, Object> e : old.entrySet())
                if (!now.containsKey(e.getKey())) {
                    DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(() -> { if (active) l.onChildRemoved(s); });
                }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                Object oldValue = old.get(e.getKey());
                DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                String prev = previous;
                if (oldValue == null) events.add(() -> { if (active) l.onChildAdded(s, prev); });
                else if (!oldValue.equals(e.getValue())) events.add(() -> { if (active) l.onChildChanged(s, prev); });
                previous = e.getKey();
            }
        }
    }
}
