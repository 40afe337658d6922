/*
 * Stand-in for the Firebase Realtime Database client (firebase-database is not served here): a
 * local tree of values at paths, which is what the client holds before it syncs with the server.
 * Only the members the app calls.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    private boolean mOnline = true;

    private long mPushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** Starts syncing with the server again. */
    public void goOnline() {
        mOnline = true;
    }

    /** Stops syncing with the server; writes wait until the client goes online again. */
    public void goOffline() {
        mOnline = false;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized String newChildKey() {
        return String.format("-%012d", ++mPushCount);
    }

    synchronized void setValue(String path, Object value) {
        mValues.put(path, value);
    }
}
