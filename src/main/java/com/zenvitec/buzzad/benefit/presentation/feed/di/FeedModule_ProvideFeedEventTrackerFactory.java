/*
 * Adapts FeedModule's event tracker provision to Dagger's Factory interface. get resolves the
 * config from its provider on every call and delegates to the static provideFeedEventTracker. That
 * method calls the module and turns a null result into a NullPointerException with a fixed
 * message. The static form can also be called directly without building a factory, as the
 * component does.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeedModule_ProvideFeedEventTrackerFactory implements Factory<FeedEventTracker> {
  private final FeedModule feedModule;

  private final Provider<FeedConfig> feedConfigProvider;

  public FeedModule_ProvideFeedEventTrackerFactory(FeedModule feedModule,
      Provider<FeedConfig> feedConfigProvider) {
    this.feedModule = feedModule;
    this.feedConfigProvider = feedConfigProvider;
  }

  public static FeedModule_ProvideFeedEventTrackerFactory create(FeedModule feedModule,
      Provider<FeedConfig> feedConfigProvider) {
    return new FeedModule_ProvideFeedEventTrackerFactory(feedModule, feedConfigProvider);
  }

  public static FeedEventTracker provideFeedEventTracker(FeedModule instance,
      FeedConfig feedConfig) {
    return Preconditions.checkNotNull(instance.provideFeedEventTracker(feedConfig), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FeedEventTracker get() {
    return provideFeedEventTracker(feedModule, feedConfigProvider.get());
  }
}
