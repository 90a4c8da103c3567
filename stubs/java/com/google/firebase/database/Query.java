// Stand-in for firebase-database's Query: listens on one node of the in-process tree kept by
// FirebaseDatabase. Callbacks arrive on the main looper.
package com.google.firebase.database;

public class Query {

    final String[] keys;

    Query(String[] keys) {
        this.keys = keys;
    }

    /** Reports every existing child as added, then each later add, change and removal. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.addChildListener(keys, listener);
        return listener;
    }

    /** Reports the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.readOnce(keys, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.removeListener(keys, listener);
    }
}
