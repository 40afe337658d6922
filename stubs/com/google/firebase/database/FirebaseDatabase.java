/*
 * Stand-in for the Firebase Realtime Database client (firebase-database is not served here).
 * Only the members the app calls.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private boolean mOnline = true;

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** Stops syncing with the server; writes wait until the client goes online again. */
    public void goOffline() {
        mOnline = false;
    }
}
