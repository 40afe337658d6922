/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served here): the signed-in
 * account as the sign-in hands it to the app. Only the members the app calls.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract boolean isEmailVerified();
}
