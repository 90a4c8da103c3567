// Stand-in for firebase-database's DataSnapshot: a key and the value a node of the in-process tree
// held at one moment. Nodes are read into POJOs through a Gson round trip (by field name).
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(value, FirebaseDatabase.split(path)) != null;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) return null;
        if (!(value instanceof Map) && valueType.isInstance(value)) return valueType.cast(value);
        return FirebaseDatabase.gson.fromJson(FirebaseDatabase.gson.toJsonTree(value), valueType);
    }
}
