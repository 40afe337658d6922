package com.zenvitec.buzzad.benefit.presentation.feed.di;

import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes the module's privacy policy manager as a Factory; each get() builds a new manager on the
 * provided use case. Written by hand in Dagger's generated form (no annotation processor runs).
 */
public final class FeedModule_ProvidePrivacyPolicyManagerFactory implements Factory<PrivacyPolicyManager> {
  private final FeedModule feedModule;

  private final Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider;

  public FeedModule_ProvidePrivacyPolicyManagerFactory(FeedModule feedModule,
      Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider) {
    this.feedModule = feedModule;
    this.privacyPolicyUseCaseProvider = privacyPolicyUseCaseProvider;
  }

  public static FeedModule_ProvidePrivacyPolicyManagerFactory create(FeedModule feedModule,
      Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider) {
    return new FeedModule_ProvidePrivacyPolicyManagerFactory(feedModule, privacyPolicyUseCaseProvider);
  }

  public static PrivacyPolicyManager providePrivacyPolicyManager(FeedModule instance,
      PrivacyPolicyUseCase privacyPolicyUseCase) {
    return Preconditions.checkNotNull(instance.providePrivacyPolicyManager(privacyPolicyUseCase), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PrivacyPolicyManager get() {
    return providePrivacyPolicyManager(feedModule, privacyPolicyUseCaseProvider.get());
  }
}
