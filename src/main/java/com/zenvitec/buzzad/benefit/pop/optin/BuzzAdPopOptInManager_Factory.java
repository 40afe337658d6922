/*
 * Supplies BuzzAdPopOptInManager objects for Dagger. Each get() asks the held provider for a
 * DataStore and passes it to newInstance, which runs the constructor, so every call builds a new
 * manager. Whether the DataStore is shared depends on what the provider returns.
 */
package com.zenvitec.buzzad.benefit.pop.optin;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdPopOptInManager_Factory implements Factory<BuzzAdPopOptInManager> {
  private final Provider<DataStore> dataStoreProvider;

  public BuzzAdPopOptInManager_Factory(Provider<DataStore> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public BuzzAdPopOptInManager get() {
    return newInstance(dataStoreProvider.get());
  }

  public static BuzzAdPopOptInManager_Factory create(Provider<DataStore> dataStoreProvider) {
    return new BuzzAdPopOptInManager_Factory(dataStoreProvider);
  }

  /**
   * Static, so code that already holds a DataStore can build a manager without a factory instance
   * or a Provider.
   */
  public static BuzzAdPopOptInManager newInstance(DataStore dataStore) {
    return new BuzzAdPopOptInManager(dataStore);
  }
}
