// Stand-in for the Firebase Realtime Database (firebase-database is not served here). The in-memory
// replacement has no server that could refuse a read, so it never makes one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
