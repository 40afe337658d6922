/*
 * Stand-in for the Five ad SDK's entry point (an ad network SDK that is not served): it keeps the
 * configuration it was initialized with.
 */
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {

    private static FiveAdConfig sConfig;

    public static void initialize(Context context, FiveAdConfig config) {
        sConfig = config;
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }
}
