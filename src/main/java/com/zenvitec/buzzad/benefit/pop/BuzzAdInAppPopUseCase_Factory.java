/*
 * Supplies BuzzAdInAppPopUseCase instances to Dagger by reading an InAppPopStateUseCase and an app
 * id string from its two providers and passing them to the use case's constructor through
 * newInstance.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.pop.domain.InAppPopStateUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdInAppPopUseCase_Factory implements Factory<BuzzAdInAppPopUseCase> {
  private final Provider<InAppPopStateUseCase> inAppPopStateUseCase;

  private final Provider<String> appId;

  public BuzzAdInAppPopUseCase_Factory(Provider<InAppPopStateUseCase> inAppPopStateUseCase,
      Provider<String> appId) {
    this.inAppPopStateUseCase = inAppPopStateUseCase;
    this.appId = appId;
  }

  @Override
  public BuzzAdInAppPopUseCase get() {
    // Both providers are read on every call, and newInstance always constructs a new object, so
    // each get() returns a separate use case.
    return newInstance(inAppPopStateUseCase.get(), appId.get());
  }

  public static BuzzAdInAppPopUseCase_Factory create(
      Provider<InAppPopStateUseCase> inAppPopStateUseCase, Provider<String> appId) {
    return new BuzzAdInAppPopUseCase_Factory(inAppPopStateUseCase, appId);
  }

  public static BuzzAdInAppPopUseCase newInstance(InAppPopStateUseCase inAppPopStateUseCase,
      String appId) {
    return new BuzzAdInAppPopUseCase(inAppPopStateUseCase, appId);
  }
}
