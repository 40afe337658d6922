/*
 * Stand-in for Firebase Auth's FirebaseAuthException (firebase-auth is not served here): a failed
 * sign-in with Firebase's error code, e.g. "ERROR_INVALID_CREDENTIAL". Only the members the app
 * calls.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

/** A sign-in refused by Firebase Auth, with the error code the app maps to a message. */
public class FirebaseAuthException extends FirebaseException {

    private final String mErrorCode;

    public FirebaseAuthException(@NonNull String errorCode, @NonNull String detailMessage) {
        super(detailMessage);
        mErrorCode = errorCode;
    }

    @NonNull
    public String getErrorCode() {
        return mErrorCode;
    }
}
