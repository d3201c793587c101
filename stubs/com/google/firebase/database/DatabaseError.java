// Stand-in for the Firebase Realtime Database, a server that is not served or reachable here: a small working replacement.
// The in-memory tree never refuses a read, so nothing makes one here.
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
