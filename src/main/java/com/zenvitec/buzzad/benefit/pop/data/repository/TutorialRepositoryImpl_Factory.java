/*
 * Dagger Factory for TutorialRepositoryImpl. It holds providers for the tutorial state data source
 * and PopRemoteConfig, resolves both on every get and hands them to newInstance, which calls the
 * constructor with the state source first and the config second. Each get may return a new
 * repository; any sharing comes only from the providers' scoping.
 */
package com.zenvitec.buzzad.benefit.pop.data.repository;

import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.pop.data.TutorialStateDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialRepositoryImpl_Factory implements Factory<TutorialRepositoryImpl> {
  private final Provider<TutorialStateDataSource> stateDataSourceProvider;

  private final Provider<PopRemoteConfig> remoteConfigProvider;

  public TutorialRepositoryImpl_Factory(Provider<TutorialStateDataSource> stateDataSourceProvider,
      Provider<PopRemoteConfig> remoteConfigProvider) {
    this.stateDataSourceProvider = stateDataSourceProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public TutorialRepositoryImpl get() {
    return newInstance(stateDataSourceProvider.get(), remoteConfigProvider.get());
  }

  public static TutorialRepositoryImpl_Factory create(
      Provider<TutorialStateDataSource> stateDataSourceProvider,
      Provider<PopRemoteConfig> remoteConfigProvider) {
    return new TutorialRepositoryImpl_Factory(stateDataSourceProvider, remoteConfigProvider);
  }

  public static TutorialRepositoryImpl newInstance(TutorialStateDataSource stateDataSource,
      PopRemoteConfig remoteConfig) {
    return new TutorialRepositoryImpl(stateDataSource, remoteConfig);
  }
}
