// Stand-in for firebase-database's ValueEventListener: told of the value of a node of the
// in-process tree (see FirebaseDatabase).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
