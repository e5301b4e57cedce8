// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): an e-mail/password credential.
package com.google.firebase.auth;

public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
