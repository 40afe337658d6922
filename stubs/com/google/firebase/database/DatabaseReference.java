/*
 * Stand-in for the Firebase Realtime Database client's DatabaseReference (firebase-database is
 * not served here): a path in the client's tree. Only the members the app calls.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;

    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, mPath + "/" + pathString);
    }

    /** A child under a new, time-ordered key. */
    public DatabaseReference push() {
        return child(mDatabase.newChildKey());
    }

    public void setValue(Object value) {
        mDatabase.setValue(mPath, value);
    }
}
