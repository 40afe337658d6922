/*
 * Dagger Factory that builds a ShowPopUseCase from eight providers: context, app id, feed handler,
 * data store, pop config, custom preview message use case, interval policy and privacy policy use
 * case. Each get call resolves every provider again and passes the values to newInstance, so
 * whether instances are shared between calls is decided by the providers' scoping, not here.
 * create is the static way to build the factory, and newInstance constructs the use case directly
 * from values the caller already holds.
 */
package com.zenvitec.buzzad.benefit.pop.application;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowPopUseCase_Factory implements Factory<ShowPopUseCase> {
  /**
   * Providers are stored unresolved; nothing is fetched from them until get is called.
   */
  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<FeedHandler> feedHandlerProvider;

  private final Provider<DataStore> dataStoreProvider;

  private final Provider<PopConfig> popConfigProvider;

  private final Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCaseProvider;

  private final Provider<PopIntervalPolicy> popIntervalPolicyProvider;

  private final Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider;

  public ShowPopUseCase_Factory(Provider<Context> contextProvider,
      Provider<String> appIdProvider, Provider<FeedHandler> feedHandlerProvider,
      Provider<DataStore> dataStoreProvider, Provider<PopConfig> popConfigProvider,
      Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCaseProvider,
      Provider<PopIntervalPolicy> popIntervalPolicyProvider,
      Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
    this.feedHandlerProvider = feedHandlerProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.popConfigProvider = popConfigProvider;
    this.customPreviewMessageUseCaseProvider = customPreviewMessageUseCaseProvider;
    this.popIntervalPolicyProvider = popIntervalPolicyProvider;
    this.privacyPolicyUseCaseProvider = privacyPolicyUseCaseProvider;
  }

  @Override
  public ShowPopUseCase get() {
    // The argument order must match newInstance's parameter list. Because values are resolved on
    // every call, each get can yield a new ShowPopUseCase with freshly provided dependencies.
    return newInstance(contextProvider.get(), appIdProvider.get(), feedHandlerProvider.get(), dataStoreProvider.get(), popConfigProvider.get(), customPreviewMessageUseCaseProvider.get(), popIntervalPolicyProvider.get(), privacyPolicyUseCaseProvider.get());
  }

  public static ShowPopUseCase_Factory create(Provider<Context> contextProvider,
      Provider<String> appIdProvider, Provider<FeedHandler> feedHandlerProvider,
      Provider<DataStore> dataStoreProvider, Provider<PopConfig> popConfigProvider,
      Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCaseProvider,
      Provider<PopIntervalPolicy> popIntervalPolicyProvider,
      Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider) {
    return new ShowPopUseCase_Factory(contextProvider, appIdProvider, feedHandlerProvider, dataStoreProvider, popConfigProvider, customPreviewMessageUseCaseProvider, popIntervalPolicyProvider, privacyPolicyUseCaseProvider);
  }

  /**
   * A direct constructor call with no null checks, so any null argument reaches ShowPopUseCase
   * unchanged.
   */
  public static ShowPopUseCase newInstance(Context context, String appId,
      FeedHandler feedHandler, DataStore dataStore, PopConfig popConfig,
      CustomPreviewMessageUseCase customPreviewMessageUseCase,
      PopIntervalPolicy popIntervalPolicy, PrivacyPolicyUseCase privacyPolicyUseCase) {
    return new ShowPopUseCase(context, appId, feedHandler, dataStore, popConfig, customPreviewMessageUseCase, popIntervalPolicy, privacyPolicyUseCase);
  }
}
