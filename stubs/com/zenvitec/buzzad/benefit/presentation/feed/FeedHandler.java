/*
 * Stand-in for the com.zenvitec reward SDK's feed launcher (the SDK's core is not in the tree): it
 * hands its feed configuration to the feed's component and opens the feed screen through the feed's
 * navigation command. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;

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
     * Throws IllegalStateException before BuzzAdBenefit.init.
     */
    public void startFeedActivity(Context context) {
        FeedComponentProvider provider = (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit");
        if (provider == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }
        provider.getFeedComponent(feedConfig).inject(this);
        new NavigateToFeedCommand(feedConfig.getUnitId()).execute(context);
    }
}
