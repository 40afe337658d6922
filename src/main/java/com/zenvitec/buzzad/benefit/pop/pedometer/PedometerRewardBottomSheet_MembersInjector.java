/*
 * Sets two fields on a PedometerRewardBottomSheet that already exists: the view model factory and
 * the pedometer config. injectMembers fetches the factory first and the config second, one get()
 * each, and writes them through static setters that can also be used alone. Values are stored
 * exactly as the providers return them.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.dagger.base.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PedometerRewardBottomSheet_MembersInjector implements MembersInjector<PedometerRewardBottomSheet> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<PedometerConfig> pedometerConfigProvider;

  public PedometerRewardBottomSheet_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PedometerConfig> pedometerConfigProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.pedometerConfigProvider = pedometerConfigProvider;
  }

  public static MembersInjector<PedometerRewardBottomSheet> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PedometerConfig> pedometerConfigProvider) {
    return new PedometerRewardBottomSheet_MembersInjector(viewModelFactoryProvider, pedometerConfigProvider);
  }

  @Override
  public void injectMembers(PedometerRewardBottomSheet instance) {
    // If the config provider throws, viewModelFactory is already written and pedometerConfig keeps
    // its previous value.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectPedometerConfig(instance, pedometerConfigProvider.get());
  }

  public static void injectViewModelFactory(PedometerRewardBottomSheet instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPedometerConfig(PedometerRewardBottomSheet instance,
      PedometerConfig pedometerConfig) {
    instance.pedometerConfig = pedometerConfig;
  }
}
