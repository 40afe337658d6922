/*
 * Stand-in for TNK's SDK context holder (com.tnkfactory.ad.k, an obfuscated class of TNK's SDK
 * core, not served here): keeps the application context the SDK works with.
 */
package com.tnkfactory.ad;

import android.content.Context;

class k {

    private static final k INSTANCE = new k();

    private Context context;

    static k a() {
        return INSTANCE;
    }

    void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
