/*
 * Stand-in for the com.zenvitec reward SDK's auth (the SDK's core and its auth server are not in
 * the tree): no SDK session is ever opened, so there is no token; the profile is the one the app
 * set.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class AuthManager {

    public String getAuthToken() {
        return null;
    }

    public UserProfile getUserProfile() {
        return BuzzAdBenefit.getUserProfile();
    }
}
