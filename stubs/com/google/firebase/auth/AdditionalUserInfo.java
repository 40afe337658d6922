/*
 * Stand-in for Firebase Auth's AdditionalUserInfo (firebase-auth is not served here): what a
 * sign-in tells beyond the account itself. Only the members the app calls.
 */
package com.google.firebase.auth;

/** Whether the sign-in it came from made a new account. */
public class AdditionalUserInfo {

    private final boolean mNewUser;

    AdditionalUserInfo(boolean newUser) {
        mNewUser = newUser;
    }

    public boolean isNewUser() {
        return mNewUser;
    }
}
