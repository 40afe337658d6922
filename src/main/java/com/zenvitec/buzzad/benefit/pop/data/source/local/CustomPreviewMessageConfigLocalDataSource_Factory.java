/*
 * Supplies CustomPreviewMessageConfigLocalDataSource objects through Dagger's Factory contract:
 * the factory holds a DataStore provider, and each get() call pulls a store from it and hands it
 * to newInstance, which calls the data source constructor.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageConfigLocalDataSource_Factory implements Factory<CustomPreviewMessageConfigLocalDataSource> {
  private final Provider<DataStore> storeProvider;

  public CustomPreviewMessageConfigLocalDataSource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public CustomPreviewMessageConfigLocalDataSource get() {
    // The store is fetched on every call, so whether instances share one DataStore depends on how
    // that provider is bound.
    return newInstance(storeProvider.get());
  }

  public static CustomPreviewMessageConfigLocalDataSource_Factory create(
      Provider<DataStore> storeProvider) {
    return new CustomPreviewMessageConfigLocalDataSource_Factory(storeProvider);
  }

  public static CustomPreviewMessageConfigLocalDataSource newInstance(DataStore store) {
    return new CustomPreviewMessageConfigLocalDataSource(store);
  }
}
