// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a location that can be read and written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        String sub = normalize(pathString);
        return new DatabaseReference(path.isEmpty() ? sub : sub.isEmpty() ? path : path + "/" + sub);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        return Store.write(Collections.singletonMap(path, value));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes every "a/b/c" key relative to this location at once; a null value deletes. (The map type is
     * Map<String, ?> where Firebase has Map<String, Object>, so Kotlin 2 takes a HashMap<String, String?>
     * as Kotlin 1 did.) */
    public Task<Void> updateChildren(Map<String, ?> update) {
        Map<String, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : update.entrySet()) writes.put(child(e.getKey()).path, e.getValue());
        return Store.write(writes);
    }
}
