/*
 * Lets Dagger create InAppPopStateLocalDataSource objects: create wraps a DataStore provider in a
 * factory, and get() resolves that provider and passes the store to newInstance.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InAppPopStateLocalDataSource_Factory implements Factory<InAppPopStateLocalDataSource> {
  private final Provider<DataStore> storeProvider;

  public InAppPopStateLocalDataSource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public InAppPopStateLocalDataSource get() {
    // A new data source is built on every get(), because this factory keeps no cached instance.
    return newInstance(storeProvider.get());
  }

  public static InAppPopStateLocalDataSource_Factory create(Provider<DataStore> storeProvider) {
    return new InAppPopStateLocalDataSource_Factory(storeProvider);
  }

  public static InAppPopStateLocalDataSource newInstance(DataStore store) {
    return new InAppPopStateLocalDataSource(store);
  }
}
