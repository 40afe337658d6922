/*
 * Dagger Factory for CustomPreviewMessageRepositoryImpl. It holds four providers and resolves all
 * of them on every get before calling newInstance. Two providers share the type
 * CustomPreviewMessageConfigDataSource, so only their position in each argument list decides which
 * one the repository receives first and which second. The PopRemoteConfig provider supplies the
 * config that the repository gets alongside the data sources.
 */
package com.zenvitec.buzzad.benefit.pop.data.repository;

import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageConfigDataSource;
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageStateDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageRepositoryImpl_Factory implements Factory<CustomPreviewMessageRepositoryImpl> {
  private final Provider<CustomPreviewMessageConfigDataSource> configDataSourceProvider;

  private final Provider<CustomPreviewMessageStateDataSource> stateDataSourceProvider;

  /**
   * Same type as configDataSourceProvider. Swapping the two in any argument list would still
   * compile but would silently exchange the sources the repository uses.
   */
  private final Provider<CustomPreviewMessageConfigDataSource> secondConfigDataSourceProvider;

  private final Provider<PopRemoteConfig> remoteConfigProvider;

  public CustomPreviewMessageRepositoryImpl_Factory(
      Provider<CustomPreviewMessageConfigDataSource> configDataSourceProvider,
      Provider<CustomPreviewMessageStateDataSource> stateDataSourceProvider,
      Provider<CustomPreviewMessageConfigDataSource> secondConfigDataSourceProvider,
      Provider<PopRemoteConfig> remoteConfigProvider) {
    this.configDataSourceProvider = configDataSourceProvider;
    this.stateDataSourceProvider = stateDataSourceProvider;
    this.secondConfigDataSourceProvider = secondConfigDataSourceProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public CustomPreviewMessageRepositoryImpl get() {
    // Providers are resolved in declared order on each call, so a new repository may be built
    // every time unless the providers are scoped.
    return newInstance(configDataSourceProvider.get(), stateDataSourceProvider.get(), secondConfigDataSourceProvider.get(), remoteConfigProvider.get());
  }

  public static CustomPreviewMessageRepositoryImpl_Factory create(
      Provider<CustomPreviewMessageConfigDataSource> configDataSourceProvider,
      Provider<CustomPreviewMessageStateDataSource> stateDataSourceProvider,
      Provider<CustomPreviewMessageConfigDataSource> secondConfigDataSourceProvider,
      Provider<PopRemoteConfig> remoteConfigProvider) {
    return new CustomPreviewMessageRepositoryImpl_Factory(configDataSourceProvider, stateDataSourceProvider, secondConfigDataSourceProvider, remoteConfigProvider);
  }

  public static CustomPreviewMessageRepositoryImpl newInstance(
      CustomPreviewMessageConfigDataSource configDataSource,
      CustomPreviewMessageStateDataSource stateDataSource,
      CustomPreviewMessageConfigDataSource secondConfigDataSource,
      PopRemoteConfig remoteConfig) {
    return new CustomPreviewMessageRepositoryImpl(configDataSource, stateDataSource, secondConfigDataSource, remoteConfig);
  }
}
