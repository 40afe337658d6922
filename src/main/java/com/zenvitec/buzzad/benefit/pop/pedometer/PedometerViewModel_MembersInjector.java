/*
 * Writes a PedometerStateUseCase into the pedometerStateUseCase field of an existing
 * PedometerViewModel. injectMembers takes one use case from the provider per call. The static
 * injectPedometerStateUseCase is the same write that PedometerViewModel_Factory.get() performs
 * right after construction.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PedometerViewModel_MembersInjector implements MembersInjector<PedometerViewModel> {
  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerViewModel_MembersInjector(
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  public static MembersInjector<PedometerViewModel> create(
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerViewModel_MembersInjector(pedometerStateUseCaseProvider);
  }

  @Override
  public void injectMembers(PedometerViewModel instance) {
    // A second call overwrites the field with the provider's next value.
    injectPedometerStateUseCase(instance, pedometerStateUseCaseProvider.get());
  }

  public static void injectPedometerStateUseCase(PedometerViewModel instance,
      PedometerStateUseCase pedometerStateUseCase) {
    instance.pedometerStateUseCase = pedometerStateUseCase;
  }
}
