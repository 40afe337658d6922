/*
 * Obtains a PopFeedbackHandler from PopModule using a PopConfig. get() pulls the config from its
 * provider and routes it, with the stored module, through the static provide method, which rejects
 * null.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PopModule_ProvidePopFeedbackHandlerFactory implements Factory<PopFeedbackHandler> {
  private final PopModule module;

  private final Provider<PopConfig> configProvider;

  public PopModule_ProvidePopFeedbackHandlerFactory(PopModule module,
      Provider<PopConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static PopModule_ProvidePopFeedbackHandlerFactory create(PopModule module,
      Provider<PopConfig> configProvider) {
    return new PopModule_ProvidePopFeedbackHandlerFactory(module, configProvider);
  }

  public static PopFeedbackHandler providePopFeedbackHandler(PopModule instance,
      PopConfig config) {
    return Preconditions.checkNotNull(instance.providePopFeedbackHandler(config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PopFeedbackHandler get() {
    // The config is read when get() runs, not when the factory is built, so the provider can be
    // bound before any config exists.
    return providePopFeedbackHandler(module, configProvider.get());
  }
}
