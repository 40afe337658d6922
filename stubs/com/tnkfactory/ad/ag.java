/*
 * Stand-in for TNK's ad list base (com.tnkfactory.ad.ag, an obfuscated class of TNK's SDK core, not
 * served here): fetches the ad and reward lists from TNK's ad server. That server can't be had
 * here, so every list comes back empty (no ads).
 */
package com.tnkfactory.ad;

import android.content.Context;

abstract class ag {

    static PpiAdItemList a(Context context, int groupLevel, int opt) {
        return new PpiAdItemList();
    }

    static PpiAdItemList d(Context context) {
        return new PpiAdItemList();
    }
}
