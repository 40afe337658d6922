/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served here): proof of an
 * identity from another provider, handed to FirebaseAuth.signInWithCredential. The app only passes
 * it along.
 */
package com.google.firebase.auth;

/** A provider's credential: the id token (a JWT) the provider issued for the account. */
public class AuthCredential {

    final String mIdToken;

    AuthCredential(String idToken) {
        mIdToken = idToken;
    }
}
