/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served here): the signed-in
 * account as the sign-in hands it to the app. Only the members the app calls.
 */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * An account signed in through {@link FirebaseAuth}. Accounts made from a custom token carry only
 * their uid: Firebase keeps no e-mail, name or picture for them, so those read null.
 */
public class FirebaseUser {

    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /** There is no e-mail address to have verified. */
    public boolean isEmailVerified() {
        return false;
    }
}
