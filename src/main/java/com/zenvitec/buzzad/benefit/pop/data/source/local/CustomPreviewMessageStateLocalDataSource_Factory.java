/*
 * Supplies CustomPreviewMessageStateLocalDataSource objects through Dagger's Factory contract,
 * building each one from a DataStore obtained on demand from the held provider.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageStateLocalDataSource_Factory implements Factory<CustomPreviewMessageStateLocalDataSource> {
  private final Provider<DataStore> storeProvider;

  public CustomPreviewMessageStateLocalDataSource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public CustomPreviewMessageStateLocalDataSource get() {
    return newInstance(storeProvider.get());
  }

  public static CustomPreviewMessageStateLocalDataSource_Factory create(
      Provider<DataStore> storeProvider) {
    return new CustomPreviewMessageStateLocalDataSource_Factory(storeProvider);
  }

  /**
   * Static, so code that already holds a DataStore can build the data source without a factory or
   * provider.
   */
  public static CustomPreviewMessageStateLocalDataSource newInstance(DataStore store) {
    return new CustomPreviewMessageStateLocalDataSource(store);
  }
}
