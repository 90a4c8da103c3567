// Stand-in for firebase-database's FirebaseDatabase: an in-process tree (one static root) that
// every reference in this process shares. Writes replace the nodes on their path (the old tree is
// never changed), then each child listener on a changed node is called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Integer keys first, in numeric order, then the other keys in string order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    static final Gson gson = new Gson();

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private static final Object lock = new Object();
    private static final List<Registration> registrations = new ArrayList<>();
    /** The whole tree: a TreeMap of children, or null when empty. Never changed once published. */
    private static Object root;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    static class Registration {
        final String[] keys;
        final ChildEventListener listener;
        volatile boolean active = true;

        Registration(String[] keys, ChildEventListener listener) {
            this.keys = keys;
            this.listener = listener;
        }
    }

    /**
     * Keys are not checked here, whereas the real database refuses keys containing '.', '#', '$',
     * '[' or ']'.
     */
    static String[] split(String path) {
        List<String> keys = new ArrayList<>();
        if (path != null) {
            for (String key : path.split("/")) {
                if (!key.isEmpty()) keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static String[] join(String[] keys, String path) {
        String[] more = split(path);
        String[] all = new String[keys.length + more.length];
        System.arraycopy(keys, 0, all, 0, keys.length);
        System.arraycopy(more, 0, all, keys.length, more.length);
        return all;
    }

    static Object get(Object node, String[] keys) {
        for (String key : keys) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Returns a copy of node with value at keys[i..]; empty maps become null, as in Firebase. */
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        Object child = put(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) copy.remove(keys[i]);
        else copy.put(keys[i], child);
        return copy.isEmpty() ? null : copy;
    }

    /** Writes every (path below keys, value) pair at once, then fires the changed listeners. */
    static void write(String[] keys, Map<String, Object> values) {
        synchronized (lock) {
            Object old = root;
            Object now = old;
            List<String[]> written = new ArrayList<>();
            // Entries apply one at a time in map order, so update paths that overlap are not
            // refused as in the real updateChildren; a later entry may overwrite an earlier one.
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String[] path = join(keys, e.getKey());
                now = put(now, path, 0, toTree(e.getValue()));
                written.add(path);
            }
            root = now;
            for (Registration r : registrations) {
                if (touches(r.keys, written)) fireChanges(r, get(old, r.keys), get(now, r.keys));
            }
        }
    }

    private static boolean touches(String[] listened, List<String[]> written) {
        for (String[] path : written) {
            int n = Math.min(listened.length, path.length);
            boolean related = true;
            for (int i = 0; i < n && related; i++) related = listened[i].equals(path[i]);
            if (related) return true;
        }
        return false;
    }

    private static void fireChanges(Registration r, Object before, Object after) {
        if (Objects.equals(before, after)) return;
        Map<?, ?> oldChildren = before instanceof Map ? (Map<?, ?>) before : new TreeMap<String, Object>();
        Map<?, ?> newChildren = after instanceof Map ? (Map<?, ?>) after : new TreeMap<String, Object>();
        for (Map.Entry<?, ?> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey())) {
                DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
                post(r, () -> r.listener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        // Added and changed calls are posted together in key order, while the real SDK raises all
        // removals, then all additions, then all changes.
        for (Map.Entry<?, ?> e : newChildren.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot((String) e.getKey(), e.getValue());
            String prev = previous;
            if (!oldChildren.containsKey(e.getKey())) {
                post(r, () -> r.listener.onChildAdded(snapshot, prev));
            } else if (!Objects.equals(oldChildren.get(e.getKey()), e.getValue())) {
                post(r, () -> r.listener.onChildChanged(snapshot, prev));
            }
            previous = (String) e.getKey();
        }
    }

    /** Registers the listener and reports the node's present children to it as added. */
    static void addChildListener(String[] keys, ChildEventListener listener) {
        synchronized (lock) {
            Registration r = new Registration(keys, listener);
            registrations.add(r);
            fireChanges(r, null, get(root, keys));
        }
    }

    /** Reports the node's present value once. */
    static void readOnce(String[] keys, ValueEventListener listener) {
        synchronized (lock) {
            DataSnapshot snapshot = new DataSnapshot(lastKey(keys), get(root, keys));
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        }
    }

    static void removeListener(String[] keys, ChildEventListener listener) {
        synchronized (lock) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                Registration r = registrations.get(i);
                if (r.listener == listener && Arrays.equals(r.keys, keys)) {
                    r.active = false;
                    registrations.remove(i);
                }
            }
        }
    }

    private static void post(Registration r, Runnable call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) call.run();
        });
    }

    static String lastKey(String[] keys) {
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Turns a written value (POJO, Map, List, String, number, boolean) into tree nodes. */
    static Object toTree(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) return number((Number) value);
        // POJOs pass through Gson, so every non-transient field is written under its field name
        // and getters are ignored, unlike the real SDK, which maps public getters and fields.
        return fromJson(gson.toJsonTree(value));
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) return number(p.getAsNumber());
            return p.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            JsonObject object = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) map.put(e.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers are kept as Long, others as Double. */
    private static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) return n.longValue();
        double d = n.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) < 9.0E15) return (long) d;
        return d;
    }
}
