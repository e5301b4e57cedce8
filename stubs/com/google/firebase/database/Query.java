// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a location that can be listened to.
package com.google.firebase.database;

public class Query {
    final String path;

    Query(String path) {
        this.path = path;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** Children are kept in key order already. */
    public Query orderByKey() {
        return this;
    }

    /**
     * This stub never calls onCancelled, unlike Firebase, which calls it when the server refuses
     * the read, for example under its security rules.
     */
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
