/*
 * Builds PedometerViewModel in two steps. The constructor takes the pedometer config, the event
 * tracker and the unit id, and afterwards PedometerViewModel_MembersInjector writes the
 * PedometerStateUseCase into its field. get() asks each of the four providers once and returns a
 * new view model per call. newInstance performs only the constructor step, so anyone calling it
 * directly must also inject the use case.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PedometerViewModel_Factory implements Factory<PedometerViewModel> {
  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopEventTracker> popEventTrackerProvider;

  /**
   * The pop unit id, passed through unchanged as the third constructor argument.
   */
  private final Provider<String> popUnitIdProvider;

  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerViewModel_Factory(Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popEventTrackerProvider = popEventTrackerProvider;
    this.popUnitIdProvider = popUnitIdProvider;
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  @Override
  public PedometerViewModel get() {
    PedometerViewModel instance = newInstance(pedometerConfigProvider.get(), popEventTrackerProvider.get(), popUnitIdProvider.get());
    // The field is set after construction, so the view model's constructor cannot rely on the use
    // case being present.
    PedometerViewModel_MembersInjector.injectPedometerStateUseCase(instance, pedometerStateUseCaseProvider.get());
    return instance;
  }

  public static PedometerViewModel_Factory create(
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerViewModel_Factory(pedometerConfigProvider, popEventTrackerProvider, popUnitIdProvider, pedometerStateUseCaseProvider);
  }

  public static PedometerViewModel newInstance(PedometerConfig pedometerConfig,
      PopEventTracker popEventTracker, String popUnitId) {
    return new PedometerViewModel(pedometerConfig, popEventTracker, popUnitId);
  }
}
