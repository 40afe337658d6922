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
     * A credential for Google's id token and/or access token. The tokens are left unread: checking
     * them takes Firebase's servers, which this stand-in can't reach (see
     * {@link FirebaseAuth#signInWithCredential}).
     */
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential();
    }
}
