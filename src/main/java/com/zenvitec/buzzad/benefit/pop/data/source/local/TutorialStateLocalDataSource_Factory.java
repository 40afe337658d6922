/*
 * Builds TutorialStateLocalDataSource objects for Dagger from a DataStore provider, with get()
 * delegating to newInstance so both paths share one constructor call.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialStateLocalDataSource_Factory implements Factory<TutorialStateLocalDataSource> {
  private final Provider<DataStore> storeProvider;

  public TutorialStateLocalDataSource_Factory(Provider<DataStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public TutorialStateLocalDataSource get() {
    return newInstance(storeProvider.get());
  }

  /**
   * Same as the public constructor, offered as a static entry point that returns the factory.
   */
  public static TutorialStateLocalDataSource_Factory create(Provider<DataStore> storeProvider) {
    return new TutorialStateLocalDataSource_Factory(storeProvider);
  }

  public static TutorialStateLocalDataSource newInstance(DataStore store) {
    return new TutorialStateLocalDataSource(store);
  }
}
