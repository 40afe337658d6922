/*
 * Wraps the pop module's click command factory method as a provider. It holds three providers, and
 * on each get() it resolves the context, app id and benefit config and passes them to the module.
 * The static helper lets callers pass values directly instead, and both paths reject a null
 * result.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PopModule_ProvideClickCommandFactoryFactory implements Factory<ClickCommandFactory> {
  private final PopModule module;

  private final Provider<Context> contextProvider;

  private final Provider<String> appIdProvider;

  private final Provider<BuzzAdBenefitConfig> buzzAdBenefitConfigProvider;

  public PopModule_ProvideClickCommandFactoryFactory(PopModule module,
      Provider<Context> contextProvider, Provider<String> appIdProvider,
      Provider<BuzzAdBenefitConfig> buzzAdBenefitConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appIdProvider = appIdProvider;
    this.buzzAdBenefitConfigProvider = buzzAdBenefitConfigProvider;
  }

  @Override
  public ClickCommandFactory get() {
    // Each get() reads all three providers again and calls the module again; nothing is cached
    // here, so repeated calls get whatever the module builds each time.
    return provideClickCommandFactory(module, contextProvider.get(), appIdProvider.get(), buzzAdBenefitConfigProvider.get());
  }

  public static PopModule_ProvideClickCommandFactoryFactory create(PopModule module,
      Provider<Context> contextProvider, Provider<String> appIdProvider,
      Provider<BuzzAdBenefitConfig> buzzAdBenefitConfigProvider) {
    // Only stores the providers; none is read until get() is called.
    return new PopModule_ProvideClickCommandFactoryFactory(module, contextProvider, appIdProvider, buzzAdBenefitConfigProvider);
  }

  public static ClickCommandFactory provideClickCommandFactory(PopModule instance, Context context,
      String appId, BuzzAdBenefitConfig buzzAdBenefitConfig) {
    // A null from the module becomes a NullPointerException with this message instead of reaching
    // callers.
    return Preconditions.checkNotNull(instance.provideClickCommandFactory(context, appId, buzzAdBenefitConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
