// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): a user held in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {
    private final String uid;
    private String email;
    String password;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (FirebaseAuth.getInstance()) {
            if (email != null || FirebaseAuth.usersByEmail.containsKey(credential.email))
                return done(null, "The email address is already in use by another account.");
            email = credential.email;
            password = credential.password;
            FirebaseAuth.usersByEmail.put(email, this);
            return done(result(), null);
        }
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        boolean ok = email != null && email.equals(credential.email) && password.equals(credential.password);
        return done(null, ok ? null : "The password is invalid.");
    }

    /**
     * Takes any password, where Firebase rejects a weak one with an exception.
     */
    public Task<Void> updatePassword(String password) {
        this.password = password;
        return done(null, null);
    }

    public Task<Void> delete() {
        synchronized (FirebaseAuth.getInstance()) {
            if (email != null) FirebaseAuth.usersByEmail.remove(email);
            FirebaseAuth.getInstance().userDeleted(this);
        }
        return done(null, null);
    }

    AuthResult result() {
        return new AuthResult() {};
    }

    /** A finished task; its listeners run on the main thread once it is idle. */
    static <T> Task<T> done(T result, String error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        // Failures hold a plain Exception carrying Firebase's message, not the
        // FirebaseAuthException subclasses Firebase gives.
        if (error == null) source.setResult(result);
        else source.setException(new Exception(error));
        return source.getTask();
    }
}
