/*
 * Stand-in for the com.zenvitec reward SDK's feed launcher (the SDK's core is not in the tree): it
 * hands its feed configuration to the feed's component and opens the feed screen through the feed's
 * navigation command. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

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

    private final List<FeedListItem> preloadedItems = new ArrayList<>();

    /**
     * Loads the feed's first page through the unit's item loader and keeps its rows.
     */
    public void preload(final FeedPreloadListener listener) {
        com.zenvitec.buzzad.benefit.presentation.feed.Injection.getFeedListItemLoader(feedConfig)
                .load(false, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    preloadedItems.clear();
                    preloadedItems.addAll(items);
                    listener.onPreloaded();
                }, error -> listener.onError(error instanceof AdError ? (AdError) error : new AdError(error)));
    }

    public int getAdsSize() {
        int size = 0;
        for (FeedListItem item : preloadedItems) {
            if (item instanceof FeedListItem.NativeAdHolder) {
                size++;
            }
        }
        return size;
    }

    /**
     * The feed's rows hold no articles here (the article loader has none to give).
     */
    public int getArticlesSize() {
        return 0;
    }

    public NativeArticle getFirstNativeArticle() {
        return null;
    }

    /**
     * The reward still to be had from the preloaded ads.
     */
    public int getTotalReward() {
        int totalReward = 0;
        for (FeedListItem item : preloadedItems) {
            if (item instanceof FeedListItem.NativeAdHolder) {
                totalReward += ((FeedListItem.NativeAdHolder) item).getNativeAd().getAvailableReward();
            }
        }
        return totalReward;
    }

    public interface FeedPreloadListener {
        void onPreloaded();

        void onError(AdError error);
    }
}
