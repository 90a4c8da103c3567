// Stand-in for firebase-database's DatabaseReference: a path into the in-process tree kept by
// FirebaseDatabase. Writes apply at once; the returned Task is already complete.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(String[] keys) {
        super(keys);
    }

    /** A reference to a path below this one; the path may hold several keys split by "/". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.join(keys, pathString));
    }

    /** Replaces this node with value (a POJO, Map, String, number or boolean); null removes it. */
    public Task<Void> setValue(Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put("", value);
        FirebaseDatabase.write(keys, values);
        return Tasks.forResult(null);
    }

    /** Sets each child path to its value in one write; other children are kept. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        FirebaseDatabase.write(keys, update);
        return Tasks.forResult(null);
    }
}
