/*
 * Supplies a String-to-String map that PopModule builds from a BuzzAdBenefitCore. get() reads the
 * core provider on each call and forwards it, with the module, to the static provide method.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class PopModule_ProvideHeaderFactory implements Factory<Map<String, String>> {
  private final PopModule module;

  private final Provider<BuzzAdBenefitCore> coreProvider;

  public PopModule_ProvideHeaderFactory(PopModule module,
      Provider<BuzzAdBenefitCore> coreProvider) {
    this.module = module;
    this.coreProvider = coreProvider;
  }

  public static PopModule_ProvideHeaderFactory create(PopModule module,
      Provider<BuzzAdBenefitCore> coreProvider) {
    return new PopModule_ProvideHeaderFactory(module, coreProvider);
  }

  public static Map<String, String> provideHeader(PopModule instance, BuzzAdBenefitCore core) {
    // A null map from the module becomes a NullPointerException here instead of reaching whatever
    // injects it.
    return Preconditions.checkNotNull(instance.provideHeader(core), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Map<String, String> get() {
    return provideHeader(module, coreProvider.get());
  }
}
