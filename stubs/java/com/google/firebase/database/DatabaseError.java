// Stand-in for firebase-database's DatabaseError: the in-process tree never refuses a read, so
// onCancelled is never called and this only carries the details text.
package com.google.firebase.database;

public class DatabaseError {

    private final String details;

    DatabaseError(String details) {
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
