// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): a failed read (the in-memory tree never fails one).
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
