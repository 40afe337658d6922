/*
 * Stand-in for TNK's ad SDK core (com.tnkfactory.ad, not served here): the session that names the
 * user rewards go to and makes the offerwall view.
 */
package com.tnkfactory.ad;

import android.content.Context;

public class TnkSession {

    /**
     * Names the user TNK's server credits the offerwall's rewards to; there is no such server
     * here, so nothing is sent.
     */
    public static void setUserName(Context context, String userName) {
    }

    /**
     * A new offerwall (full screen when fullScreen).
     */
    public static AdListView createAdListView(Context context, boolean fullScreen) {
        return new AdListView();
    }
}
