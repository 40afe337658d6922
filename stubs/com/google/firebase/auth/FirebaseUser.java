/*
 * Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served here): the signed-in
 * account as the sign-in hands it to the app. Only the members the app calls.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.text.TextUtils;

/**
 * An account signed in through {@link FirebaseAuth}: its uid and the profile its sign-in gave
 * (a Google id token's e-mail, name and picture). An account first made from a custom token
 * carries only its uid: those read null.
 */
public class FirebaseUser {

    private final String mUid;
    private final String mEmail;
    private final String mDisplayName;
    private final String mPhotoUrl;
    private final boolean mEmailVerified;

    FirebaseUser(String uid, String email, String displayName, String photoUrl, boolean emailVerified) {
        mUid = uid;
        mEmail = email;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
        mEmailVerified = emailVerified;
    }

    public String getUid() {
        return mUid;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Uri getPhotoUrl() {
        return TextUtils.isEmpty(mPhotoUrl) ? null : Uri.parse(mPhotoUrl);
    }

    public boolean isEmailVerified() {
        return mEmailVerified;
    }
}
