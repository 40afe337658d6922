/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served here): the app's sign-in
 * to Firebase. Firebase's servers can't be reached, so it signs in the ways it can locally: a
 * custom token from the app's backend is accepted and names the account (its text is the uid);
 * a Google credential can only be checked by those servers and is refused with
 * ERROR_INVALID_CREDENTIAL. Only the members the app calls.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the signed-in account for the process. Auth state listeners are told on the main thread
 * when they are added, on sign-in and on sign-out.
 */
public class FirebaseAuth {

    /** Told when the signed-in account changes. */
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> mListeners = new CopyOnWriteArrayList<>();
    /** uids that have signed in before in this process; the first sign-in of one is a new user. */
    private final Set<String> mKnownUids = new HashSet<>();
    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        mListeners.add(listener);
        mMainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        mListeners.remove(listener);
    }

    /** Signs in the account the backend's custom token names; an empty token is malformed. */
    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        if (TextUtils.isEmpty(token)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        AuthResult result;
        synchronized (this) {
            boolean isNewUser = mKnownUids.add(token);
            mCurrentUser = new FirebaseUser(token);
            result = new AuthResult(new AdditionalUserInfo(isNewUser));
        }
        notifyListeners();
        return Tasks.forResult(result);
    }

    /** Fails as Firebase does for a credential it can't verify: only its servers can. */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                "The supplied auth credential is malformed or has expired."));
    }

    public void signOut() {
        synchronized (this) {
            mCurrentUser = null;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : mListeners) {
            mMainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }
}
