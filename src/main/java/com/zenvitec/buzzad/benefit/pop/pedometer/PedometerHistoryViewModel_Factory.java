/*
 * Builds PedometerHistoryViewModel in two steps. First the constructor receives the pedometer
 * config, the event tracker and the unit id. Then the PedometerStateUseCase is written into a
 * field through PedometerHistoryViewModel_MembersInjector. get() queries all four providers once
 * per call and returns a new view model each time. The static newInstance does only the
 * constructor step, so a direct caller must set the use case itself, for example with
 * injectPedometerStateUseCase.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PedometerHistoryViewModel_Factory implements Factory<PedometerHistoryViewModel> {
  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopEventTracker> popEventTrackerProvider;

  /**
   * The pop unit id; whatever String the graph provides for it is passed as the third
   * constructor argument.
   */
  private final Provider<String> popUnitIdProvider;

  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerHistoryViewModel_Factory(Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popEventTrackerProvider = popEventTrackerProvider;
    this.popUnitIdProvider = popUnitIdProvider;
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  @Override
  public PedometerHistoryViewModel get() {
    PedometerHistoryViewModel instance = newInstance(pedometerConfigProvider.get(), popEventTrackerProvider.get(), popUnitIdProvider.get());
    // The use case is assigned only after the constructor returns, so code that runs inside the
    // view model's constructor cannot see it yet.
    PedometerHistoryViewModel_MembersInjector.injectPedometerStateUseCase(instance, pedometerStateUseCaseProvider.get());
    return instance;
  }

  public static PedometerHistoryViewModel_Factory create(
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerHistoryViewModel_Factory(pedometerConfigProvider, popEventTrackerProvider, popUnitIdProvider, pedometerStateUseCaseProvider);
  }

  public static PedometerHistoryViewModel newInstance(PedometerConfig pedometerConfig,
      PopEventTracker popEventTracker, String popUnitId) {
    return new PedometerHistoryViewModel(pedometerConfig, popEventTracker, popUnitId);
  }
}
