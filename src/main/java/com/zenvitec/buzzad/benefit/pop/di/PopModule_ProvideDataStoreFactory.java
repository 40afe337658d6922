/*
 * Builds a DataStore from a Context and a String name by delegating to PopModule. get() queries
 * both providers, context first and then name, and passes them to the static provide method, which
 * rejects a null result. This class keeps no instance of its own.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PopModule_ProvideDataStoreFactory implements Factory<DataStore> {
  private final PopModule module;

  private final Provider<Context> contextProvider;

  private final Provider<String> nameProvider;

  public PopModule_ProvideDataStoreFactory(PopModule module, Provider<Context> contextProvider,
      Provider<String> nameProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
  }

  public static PopModule_ProvideDataStoreFactory create(PopModule module,
      Provider<Context> contextProvider, Provider<String> nameProvider) {
    return new PopModule_ProvideDataStoreFactory(module, contextProvider, nameProvider);
  }

  public static DataStore provideDataStore(PopModule instance, Context context, String name) {
    return Preconditions.checkNotNull(instance.provideDataStore(context, name), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DataStore get() {
    // Each call asks the module again with freshly queried values, so any reuse of one DataStore
    // must come from the module or providers.
    return provideDataStore(module, contextProvider.get(), nameProvider.get());
  }
}
