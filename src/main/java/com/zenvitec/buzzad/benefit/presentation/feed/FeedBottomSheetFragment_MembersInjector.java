/*
 * Dagger members injector for FeedBottomSheetFragment that fills three fields, feedConfig, appId
 * and feedEventTracker, from their providers. injectMembers fetches each value at call time and
 * assigns them in that order through the static inject methods. A component may also call those
 * methods one at a time.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBottomSheetFragment_MembersInjector implements MembersInjector<FeedBottomSheetFragment> {
    private final Provider<FeedConfig> feedConfigProvider;
    private final Provider<String> appIdProvider;
    private final Provider<FeedEventTracker> feedEventTrackerProvider;

    public FeedBottomSheetFragment_MembersInjector(Provider<FeedConfig> feedConfigProvider,
                                                  Provider<String> appIdProvider,
                                                  Provider<FeedEventTracker> feedEventTrackerProvider) {
        this.feedConfigProvider = feedConfigProvider;
        this.appIdProvider = appIdProvider;
        this.feedEventTrackerProvider = feedEventTrackerProvider;
    }

    @Override
    public void injectMembers(FeedBottomSheetFragment instance) {
        // Each get() runs once per injection, so an unscoped binding gives every fragment instance
        // its own objects. If one get() throws, the fields after it stay unset.
        injectFeedConfig(instance, feedConfigProvider.get());
        injectAppId(instance, appIdProvider.get());
        injectFeedEventTracker(instance, feedEventTrackerProvider.get());
    }

    public static MembersInjector<FeedBottomSheetFragment> create(
            Provider<FeedConfig> feedConfigProvider,
            Provider<String> appIdProvider,
            Provider<FeedEventTracker> feedEventTrackerProvider) {
        return new FeedBottomSheetFragment_MembersInjector(feedConfigProvider,
                appIdProvider,
                feedEventTrackerProvider);
    }

    public static void injectFeedConfig(FeedBottomSheetFragment instance, FeedConfig feedConfig) {
        instance.feedConfig = feedConfig;
    }

    @AppId
    public static void injectAppId(FeedBottomSheetFragment instance, String appId) {
        // Direct field write, so appId must be accessible from this package.
        instance.appId = appId;
    }

    public static void injectFeedEventTracker(FeedBottomSheetFragment instance, FeedEventTracker feedEventTracker) {
        instance.feedEventTracker = feedEventTracker;
    }
}
