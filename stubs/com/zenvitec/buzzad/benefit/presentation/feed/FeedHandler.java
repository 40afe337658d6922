/*
 * Stand-in for the com.zenvitec reward SDK's feed launcher (the SDK's core, its feed screen and its
 * ad networks are not in the tree): it holds the feed configuration it is given. Only the members
 * the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

public class FeedHandler {

    FeedConfig feedConfig;

    UnitManager unitManager;

    String appId;

    PrivacyPolicyManager privacyPolicyManager;

    public FeedHandler(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    /**
     * The form FeedHandler_Factory builds it in.
     */
    public FeedHandler(FeedConfig feedConfig, UnitManager unitManager, String appId, PrivacyPolicyManager privacyPolicyManager) {
        this.feedConfig = feedConfig;
        this.unitManager = unitManager;
        this.appId = appId;
        this.privacyPolicyManager = privacyPolicyManager;
    }

    /**
     * The feed screen belongs to the SDK core and its ads cannot be had here, so nothing opens.
     */
    public void startFeedActivity(Context context) {
    }
}
