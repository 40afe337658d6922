/*
 * Stand-in for the com.zenvitec reward SDK's profile check (the SDK's profile module is not in the
 * tree): more information is needed while the profile the app set lacks the gender or birth year.
 */
package com.zenvitec.buzzad.benefit.profile.util;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class BuzzUserProfileUtil {

    public boolean needMoreInformation() {
        UserProfile userProfile = BuzzAdBenefit.getUserProfile();
        return userProfile == null || userProfile.getGender() == null || userProfile.getBirthYear() == 0;
    }
}
