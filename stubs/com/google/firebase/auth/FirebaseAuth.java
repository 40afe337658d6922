/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served here): the app's sign-in
 * to Firebase. Firebase's servers can't be reached, so it signs in with what the tokens say
 * themselves (their signatures are not checked): a Google credential's id token is a JWT whose
 * payload (sub, email, name, picture, email_verified) gives the account; a custom token from the
 * app's backend names the account by its "uid" claim when it is a JWT, else its text is the uid.
 * A token that can't be read is refused with Firebase's error code. Only the members the app calls.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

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
    /**
     * The accounts that have signed in in this process, by uid: the first sign-in of a uid makes a
     * new user, and a custom token for a known uid signs in that account with its profile.
     */
    private final Map<String, FirebaseUser> mAccounts = new HashMap<>();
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

    /**
     * Signs in the account the backend's custom token names: the "uid" claim of a JWT, else the
     * token's text. An empty token, or a JWT without a uid, is malformed.
     */
    @NonNull
    public Task<AuthResult> signInWithCustomToken(@NonNull String token) {
        JSONObject claims = readJwtPayload(token);
        String uid = claims != null ? claims.optString("uid") : token;
        if (TextUtils.isEmpty(uid)) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token format is incorrect. Please check the documentation."));
        }
        FirebaseUser known;
        synchronized (this) {
            known = mAccounts.get(uid);
        }
        return signIn(known != null ? known : new FirebaseUser(uid, null, null, null, false));
    }

    /** Signs in the account of a Google id token: uid, e-mail, name and picture from its payload. */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        JSONObject claims = readJwtPayload(credential.mIdToken);
        if (claims == null || TextUtils.isEmpty(claims.optString("sub"))) {
            return Tasks.forException(new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        return signIn(new FirebaseUser(claims.optString("sub"), claims.optString("email", null),
                claims.optString("name", null), claims.optString("picture", null),
                claims.optBoolean("email_verified", false)));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        AuthResult result;
        synchronized (this) {
            boolean isNewUser = !mAccounts.containsKey(user.getUid());
            mAccounts.put(user.getUid(), user);
            mCurrentUser = user;
            result = new AuthResult(new AdditionalUserInfo(isNewUser));
        }
        notifyListeners();
        return Tasks.forResult(result);
    }

    /** The payload of a JWT (header.payload.signature, base64url JSON), or null when token is none. */
    private static JSONObject readJwtPayload(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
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
