package com.lanrivio.streetgamer;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' token service behind GoogleAuthUtil (a sign-in host that
 * can't run here): the OAuth token of a Google account on the device is the one the device's
 * AccountManager holds for it and the scope (set by the test, as a signed-in device would hold
 * it); none held is refused. Set for the tests in robolectric.properties (with the instrumented
 * package com.google.android.gms.auth).
 */
@Implements(GoogleAuthUtil.class)
public class GoogleAuthHost {

    @Implementation
    protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        String token = AccountManager.get(context).peekAuthToken(new Account(accountName, "com.google"), scope);
        if (token == null) {
            throw new GoogleAuthException("no token for " + accountName);
        }
        return token;
    }
}
