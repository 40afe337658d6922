/*
 * Dagger members injector that writes a FeedConfig into FeedBottomSheetActivity's feedConfig
 * field. injectMembers fetches a value from the provider on every call, and the static
 * injectFeedConfig lets a component set the field directly.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBottomSheetActivity_MembersInjector implements MembersInjector<FeedBottomSheetActivity> {
    private final Provider<FeedConfig> feedConfigProvider;

    public FeedBottomSheetActivity_MembersInjector(Provider<FeedConfig> feedConfigProvider) {
        this.feedConfigProvider = feedConfigProvider;
    }

    @Override
    public void injectMembers(FeedBottomSheetActivity instance) {
        injectFeedConfig(instance, feedConfigProvider.get());
    }

    public static MembersInjector<FeedBottomSheetActivity> create(
            Provider<FeedConfig> feedConfigProvider) {
        return new FeedBottomSheetActivity_MembersInjector(feedConfigProvider);
    }

    public static void injectFeedConfig(FeedBottomSheetActivity instance, FeedConfig feedConfig) {
        // Writes the field directly, so feedConfig must be non-private and visible from this
        // package.
        instance.feedConfig = feedConfig;
    }
}
