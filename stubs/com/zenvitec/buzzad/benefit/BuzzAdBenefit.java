/*
 * Stand-in for the core of the com.zenvitec reward SDK, which is not in the tree and not served:
 * it keeps the configuration the app hands it. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

public class BuzzAdBenefit {

    private static BuzzAdBenefit sInstance;

    private final Context mContext;

    private final BuzzAdBenefitConfig mConfig;

    private BuzzAdBenefit(Context context, BuzzAdBenefitConfig config) {
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    public static void init(Context context, BuzzAdBenefitConfig config) {
        sInstance = new BuzzAdBenefit(context, config);
    }
}
