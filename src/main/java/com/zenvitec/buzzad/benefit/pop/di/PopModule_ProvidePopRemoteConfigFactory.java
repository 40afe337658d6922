/*
 * Supplies a PopRemoteConfig straight from PopModule with no other inputs. get() and the static
 * provide method both call the module each time and throw if it returns null.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PopModule_ProvidePopRemoteConfigFactory implements Factory<PopRemoteConfig> {
  private final PopModule module;

  public PopModule_ProvidePopRemoteConfigFactory(PopModule module) {
    this.module = module;
  }

  public static PopModule_ProvidePopRemoteConfigFactory create(PopModule module) {
    return new PopModule_ProvidePopRemoteConfigFactory(module);
  }

  public static PopRemoteConfig providePopRemoteConfig(PopModule instance) {
    return Preconditions.checkNotNull(instance.providePopRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PopRemoteConfig get() {
    return providePopRemoteConfig(module);
  }
}
