/*
 * Stand-in for TNK's click records (com.tnkfactory.ad.bm, an obfuscated class of TNK's SDK core,
 * not served here): keeps the time of each ad's last click in the app's preferences and opens the
 * ad's page. Nothing hides ads here.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

class bm {

    private static final String PREFS = "com.tnkfactory.ad.clicks";

    static Set<Long> w(Context context) {
        return new HashSet<Long>();
    }

    static long b(Context context, long appId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(String.valueOf(appId), 0);
    }

    static void a(Context context, long appId, boolean install, String url, String packageName) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(String.valueOf(appId), System.currentTimeMillis()).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
