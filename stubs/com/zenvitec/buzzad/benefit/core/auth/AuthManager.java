/*
 * Stand-in for the com.zenvitec reward SDK's auth (the SDK's core and its auth server are not in
 * the tree): a sign-in service, so its session is a plain one for the user of the profile the app
 * set, and there is no token without one.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class AuthManager {

    public String getAuthToken() {
        UserProfile userProfile = getUserProfile();
        return userProfile == null ? null : "session-" + userProfile.getUserId();
    }

    public UserProfile getUserProfile() {
        return BuzzAdBenefit.getUserProfile();
    }
}
