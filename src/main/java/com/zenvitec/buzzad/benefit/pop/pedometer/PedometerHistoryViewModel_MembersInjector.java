/*
 * Writes a PedometerStateUseCase into the pedometerStateUseCase field of an existing
 * PedometerHistoryViewModel. injectMembers fetches one use case from the provider per call. The
 * static injectPedometerStateUseCase performs the same write, and
 * PedometerHistoryViewModel_Factory.get() calls it right after construction.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PedometerHistoryViewModel_MembersInjector implements MembersInjector<PedometerHistoryViewModel> {
  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerHistoryViewModel_MembersInjector(
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  public static MembersInjector<PedometerHistoryViewModel> create(
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerHistoryViewModel_MembersInjector(pedometerStateUseCaseProvider);
  }

  @Override
  public void injectMembers(PedometerHistoryViewModel instance) {
    // Calling this again replaces the field with whatever the provider returns next.
    injectPedometerStateUseCase(instance, pedometerStateUseCaseProvider.get());
  }

  public static void injectPedometerStateUseCase(PedometerHistoryViewModel instance,
      PedometerStateUseCase pedometerStateUseCase) {
    instance.pedometerStateUseCase = pedometerStateUseCase;
  }
}
