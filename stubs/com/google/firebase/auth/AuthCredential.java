/*
 * Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served here): proof of an
 * identity from another provider, handed to FirebaseAuth.signInWithCredential. The app only passes
 * it along.
 */
package com.google.firebase.auth;

/** A provider's credential; only Firebase's servers can check it, so it holds nothing here. */
public class AuthCredential {

    AuthCredential() {
    }
}
