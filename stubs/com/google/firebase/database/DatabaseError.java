// Stand-in for Firebase Realtime Database's DatabaseError (not served); the in-memory database raises none.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
