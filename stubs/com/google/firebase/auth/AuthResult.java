/*
 * Stand-in for Firebase Auth's AuthResult (firebase-auth is not served here): the result of a
 * successful sign-in task. Only the members the app calls.
 */
package com.google.firebase.auth;

/** The outcome of a successful sign-in. */
public class AuthResult {

    private final AdditionalUserInfo mAdditionalUserInfo;

    AuthResult(AdditionalUserInfo additionalUserInfo) {
        mAdditionalUserInfo = additionalUserInfo;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return mAdditionalUserInfo;
    }
}
