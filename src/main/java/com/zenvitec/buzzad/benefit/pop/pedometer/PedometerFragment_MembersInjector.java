/*
 * Fills three fields of a PedometerFragment that already exists: the view model factory, the
 * pedometer config and the pop config. injectMembers fetches one value from each provider, in that
 * order, and writes each through its own static setter. The setters can also be called alone to
 * set a single field. Nothing is checked, so whatever a provider returns, including null, lands in
 * the field. Calling injectMembers again overwrites all three fields.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.dagger.base.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PedometerFragment_MembersInjector implements MembersInjector<PedometerFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopConfig> popConfigProvider;

  public PedometerFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopConfig> popConfigProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popConfigProvider = popConfigProvider;
  }

  public static MembersInjector<PedometerFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopConfig> popConfigProvider) {
    return new PedometerFragment_MembersInjector(viewModelFactoryProvider, pedometerConfigProvider, popConfigProvider);
  }

  @Override
  public void injectMembers(PedometerFragment instance) {
    // Each provider is queried once per call in this order. If one throws, the fields before it
    // are already written and the later ones keep their old values.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectPedometerConfig(instance, pedometerConfigProvider.get());
    injectPopConfig(instance, popConfigProvider.get());
  }

  public static void injectViewModelFactory(PedometerFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPedometerConfig(PedometerFragment instance,
      PedometerConfig pedometerConfig) {
    instance.pedometerConfig = pedometerConfig;
  }

  public static void injectPopConfig(PedometerFragment instance, PopConfig popConfig) {
    instance.popConfig = popConfig;
  }
}
