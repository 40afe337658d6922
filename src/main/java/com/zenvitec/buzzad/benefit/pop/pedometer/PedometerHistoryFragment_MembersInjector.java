/*
 * Works like the PedometerFragment injector, but targets PedometerHistoryFragment. It writes the
 * view model factory, the pedometer config and the pop config into fields of a fragment that
 * already exists. injectMembers pulls one value from each provider in that order and stores it
 * through the matching static setter, with no checks. The setters can be used one at a time, and a
 * repeat call replaces every field with the providers' next values.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.dagger.base.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PedometerHistoryFragment_MembersInjector implements MembersInjector<PedometerHistoryFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<PedometerConfig> pedometerConfigProvider;

  private final Provider<PopConfig> popConfigProvider;

  public PedometerHistoryFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopConfig> popConfigProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.pedometerConfigProvider = pedometerConfigProvider;
    this.popConfigProvider = popConfigProvider;
  }

  public static MembersInjector<PedometerHistoryFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<PedometerConfig> pedometerConfigProvider,
      Provider<PopConfig> popConfigProvider) {
    return new PedometerHistoryFragment_MembersInjector(viewModelFactoryProvider, pedometerConfigProvider, popConfigProvider);
  }

  @Override
  public void injectMembers(PedometerHistoryFragment instance) {
    // One get() per provider per call. A provider that throws leaves the fields before it set and
    // the fields after it unchanged.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectPedometerConfig(instance, pedometerConfigProvider.get());
    injectPopConfig(instance, popConfigProvider.get());
  }

  public static void injectViewModelFactory(PedometerHistoryFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPedometerConfig(PedometerHistoryFragment instance,
      PedometerConfig pedometerConfig) {
    instance.pedometerConfig = pedometerConfig;
  }

  public static void injectPopConfig(PedometerHistoryFragment instance, PopConfig popConfig) {
    instance.popConfig = popConfig;
  }
}
