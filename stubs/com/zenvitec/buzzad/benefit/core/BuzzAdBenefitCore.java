/*
 * Stand-in for the com.zenvitec reward SDK's core (not in the tree and not served): the SDK's server
 * address and the signed-in user's auth, taken from the profile the app sets.
 */
package com.zenvitec.buzzad.benefit.core;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public class BuzzAdBenefitCore {

    /**
     * The SDK's own server, a placeholder host: nothing here reaches it.
     */
    public static String getBaseUrl() {
        return "https://reward-sdk.example/";
    }

    private final AuthManager mAuthManager = new AuthManager();

    private final Object mCampaignEventDispatcher = new Object();

    public AuthManager getAuthManager() {
        return mAuthManager;
    }

    public UserProfile getUserProfile() {
        return BuzzAdBenefit.getUserProfile();
    }

    public Object getCampaignEventDispatcher() {
        return mCampaignEventDispatcher;
    }

    /**
     * The SDK app id the app was initialised with; empty when it gave none (as the feed's component
     * gets it).
     */
    public String getAppId() {
        String appId = com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.getInstance().getConfig().getAppId();
        return appId == null ? "" : appId;
    }

    /**
     * The lottery server, a placeholder host: RetrofitFactory sends it to the test server setting.
     */
    public static String getLotteryUrl() {
        return "https://lottery.example/";
    }

    /**
     * The SDK's API server, the same placeholder host as the base URL.
     */
    public static String getServerUrl() {
        return getBaseUrl();
    }

    /**
     * The SDK's request headers: the app id, and the user's token while there is one.
     */
    public java.util.Map<String, String> getRequestHeaderWithAuthToken() {
        java.util.Map<String, String> headers = new java.util.HashMap<>();
        headers.put("App-Id", getAppId());
        String authToken = mAuthManager.getAuthToken();
        if (authToken != null) {
            headers.put("Authorization", "Bearer " + authToken);
        }
        return headers;
    }

    public android.content.Context getApplicationContext() {
        return com.zenvitec.buzzad.benefit.BuzzAdBenefitBase.getInstance().getContext().getApplicationContext();
    }
}
