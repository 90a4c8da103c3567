// Stand-in for firebase-database's DatabaseReference: a path into the in-process tree kept by
// FirebaseDatabase. Writes apply at once; the returned Task is already complete.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static long lastPushTime;
    private static int pushCounter;

    DatabaseReference(String[] keys) {
        super(keys);
    }

    /** A reference to a path below this one; the path may hold several keys split by "/". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(FirebaseDatabase.join(keys, pathString));
    }

    /** A child under a new key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        StringBuilder id = new StringBuilder();
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
            lastPushTime = now;
            for (int i = 7; i >= 0; i--) id.append(PUSH_CHARS.charAt((int) ((now >> (6 * i)) & 63)));
            for (int i = 3; i >= 0; i--) id.append(PUSH_CHARS.charAt((pushCounter >> (6 * i)) & 63));
            for (int i = 0; i < 8; i++) id.append(PUSH_CHARS.charAt(random.nextInt(64)));
        }
        return child(id.toString());
    }

    public String getKey() {
        return FirebaseDatabase.lastKey(keys);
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
