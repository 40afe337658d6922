/*
 * Dagger Factory wrapping a single InAppPopStateDataSource provider. get resolves the data source
 * on every call, and newInstance passes it straight to the InAppPopStateRepositoryImpl
 * constructor. Whether several repositories share one data source therefore depends only on how
 * that provider is scoped.
 */
package com.zenvitec.buzzad.benefit.pop.data.repository;

import com.zenvitec.buzzad.benefit.pop.data.InAppPopStateDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InAppPopStateRepositoryImpl_Factory implements Factory<InAppPopStateRepositoryImpl> {
  private final Provider<InAppPopStateDataSource> stateDataSourceProvider;

  public InAppPopStateRepositoryImpl_Factory(
      Provider<InAppPopStateDataSource> stateDataSourceProvider) {
    this.stateDataSourceProvider = stateDataSourceProvider;
  }

  @Override
  public InAppPopStateRepositoryImpl get() {
    return newInstance(stateDataSourceProvider.get());
  }

  public static InAppPopStateRepositoryImpl_Factory create(
      Provider<InAppPopStateDataSource> stateDataSourceProvider) {
    return new InAppPopStateRepositoryImpl_Factory(stateDataSourceProvider);
  }

  public static InAppPopStateRepositoryImpl newInstance(InAppPopStateDataSource stateDataSource) {
    return new InAppPopStateRepositoryImpl(stateDataSource);
  }
}
