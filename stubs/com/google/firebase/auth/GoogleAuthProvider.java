/*
 * Stand-in for Firebase Auth's GoogleAuthProvider (firebase-auth is not served here): makes a
 * credential from a Google Sign-In account's tokens. Only the members the app calls.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

/** Google as a sign-in provider for {@link FirebaseAuth}. */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * A credential for Google's id token (the account's JWT, which
     * {@link FirebaseAuth#signInWithCredential} reads); the access token is not used.
     */
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential(idToken);
    }
}
