/*
 * Supplies PedometerRewardBottomSheetViewModel objects whose only dependency is a PedometerConfig.
 * get() takes one config from the provider per call and passes it to newInstance, which runs the
 * constructor, so each get() returns a new view model. newInstance also serves callers that
 * already hold a config.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PedometerRewardBottomSheetViewModel_Factory implements Factory<PedometerRewardBottomSheetViewModel> {
  private final Provider<PedometerConfig> pedometerConfigProvider;

  public PedometerRewardBottomSheetViewModel_Factory(
      Provider<PedometerConfig> pedometerConfigProvider) {
    this.pedometerConfigProvider = pedometerConfigProvider;
  }

  @Override
  public PedometerRewardBottomSheetViewModel get() {
    return newInstance(pedometerConfigProvider.get());
  }

  public static PedometerRewardBottomSheetViewModel_Factory create(
      Provider<PedometerConfig> pedometerConfigProvider) {
    return new PedometerRewardBottomSheetViewModel_Factory(pedometerConfigProvider);
  }

  public static PedometerRewardBottomSheetViewModel newInstance(
      PedometerConfig pedometerConfig) {
    return new PedometerRewardBottomSheetViewModel(pedometerConfig);
  }
}
