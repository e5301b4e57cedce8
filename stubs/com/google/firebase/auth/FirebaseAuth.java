// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): accounts kept in memory for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    static final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Always makes a fresh user, unlike Firebase, which returns the current one when it is already
     * anonymous.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28));
        return FirebaseUser.done(currentUser.result(), null);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = usersByEmail.get(email);
        if (user == null) return FirebaseUser.done(null, "There is no user record corresponding to this identifier.");
        if (!user.password.equals(password)) return FirebaseUser.done(null, "The password is invalid.");
        currentUser = user;
        return FirebaseUser.done(user.result(), null);
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return FirebaseUser.done(null, usersByEmail.containsKey(email) ? null : "There is no user record corresponding to this identifier.");
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized void userDeleted(FirebaseUser user) {
        if (currentUser == user) currentUser = null;
    }
}
