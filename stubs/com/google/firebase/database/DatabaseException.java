// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): thrown when a value cannot be mapped.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
