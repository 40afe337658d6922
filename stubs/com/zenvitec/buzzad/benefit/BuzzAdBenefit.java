/*
 * Stand-in for the core of the com.zenvitec reward SDK, which is not in the tree and not served:
 * it keeps the configuration and the user profile the app hands it. Only the members the app calls,
 * and the context the stand-in's ad loader asks for.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class BuzzAdBenefit {

    private static BuzzAdBenefit sInstance;

    private static UserProfile sUserProfile;

    private final Context mContext;

    private final BuzzAdBenefitConfig mConfig;

    private BuzzAdBenefit(Context context, BuzzAdBenefitConfig config) {
        mContext = context.getApplicationContext();
        mConfig = config;
    }

    public static void init(Context context, BuzzAdBenefitConfig config) {
        sInstance = new BuzzAdBenefit(context, config);
        BuzzAdBenefitBase.init(sInstance.mContext, config);
    }

    /**
     * The application context init was given, or null before init.
     */
    public static Context getContext() {
        return sInstance == null ? null : sInstance.mContext;
    }

    /**
     * null clears the profile (logout).
     */
    public static void setUserProfile(UserProfile userProfile) {
        sUserProfile = userProfile;
    }

    /**
     * The profile last given to setUserProfile, or null when none is set.
     */
    public static UserProfile getUserProfile() {
        return sUserProfile;
    }
}
