package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PedometerHistoryViewModel, which mixes constructor injection with field
 * injection.
 */
public final class PedometerHistoryViewModel_Factory implements Factory<PedometerHistoryViewModel> {
  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopEventTracker> popEventTrackerProvider;

  /**
   * An unqualified String binding; whatever String the graph provides is passed as the third
   * constructor argument.
   */
  private final Provider<String> stringProvider;

  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  public PedometerHistoryViewModel_Factory(Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> stringProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popEventTrackerProvider = popEventTrackerProvider;
    this.stringProvider = stringProvider;
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
  }

  @Override
  public PedometerHistoryViewModel get() {
    // Construction comes first, then pedometerStateUseCase is set, so the constructor body cannot
    // use that field yet.
    PedometerHistoryViewModel instance = newInstance(pedometerConfigProvider.get(), popEventTrackerProvider.get(), stringProvider.get());
    PedometerHistoryViewModel_MembersInjector.injectPedometerStateUseCase(instance, pedometerStateUseCaseProvider.get());
    return instance;
  }

  public static PedometerHistoryViewModel_Factory create(
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> stringProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider) {
    return new PedometerHistoryViewModel_Factory(pedometerConfigProvider, popEventTrackerProvider, stringProvider, pedometerStateUseCaseProvider);
  }

  /**
   * Builds the view model without its field injection; a caller using this directly must also set
   * pedometerStateUseCase.
   */
  public static PedometerHistoryViewModel newInstance(PedometerConfig pedometerConfig,
      PopEventTracker popEventTracker, String str) {
    return new PedometerHistoryViewModel(pedometerConfig, popEventTracker, str);
  }
}
