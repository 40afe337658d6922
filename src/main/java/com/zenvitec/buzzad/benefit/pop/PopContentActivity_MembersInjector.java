/*
 * Fills five fields of a PopContentActivity for Dagger member injection: the pop config, the
 * pedometer and potto state use cases, the event tracker and the pop unit id. injectMembers asks
 * each provider for a value in that fixed order and assigns it straight to the field, so none of
 * those fields can be private. The static methods each set one field from a value the caller
 * already holds.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PopContentActivity_MembersInjector implements MembersInjector<PopContentActivity> {
  private final Provider<PopConfig> popConfigProvider;

  private final Provider<PedometerStateUseCase> pedometerStateUseCaseProvider;

  private final Provider<PottoStateUseCase> pottoStateUseCaseProvider;

  private final Provider<PopEventTracker> popEventTrackerProvider;

  private final Provider<String> popUnitIdProvider;

  public PopContentActivity_MembersInjector(Provider<PopConfig> popConfigProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider,
      Provider<PottoStateUseCase> pottoStateUseCaseProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider) {
    this.popConfigProvider = popConfigProvider;
    this.pedometerStateUseCaseProvider = pedometerStateUseCaseProvider;
    this.pottoStateUseCaseProvider = pottoStateUseCaseProvider;
    this.popEventTrackerProvider = popEventTrackerProvider;
    this.popUnitIdProvider = popUnitIdProvider;
  }

  public static MembersInjector<PopContentActivity> create(Provider<PopConfig> popConfigProvider,
      Provider<PedometerStateUseCase> pedometerStateUseCaseProvider,
      Provider<PottoStateUseCase> pottoStateUseCaseProvider,
      Provider<PopEventTracker> popEventTrackerProvider, Provider<String> popUnitIdProvider) {
    return new PopContentActivity_MembersInjector(popConfigProvider, pedometerStateUseCaseProvider, pottoStateUseCaseProvider, popEventTrackerProvider, popUnitIdProvider);
  }

  /**
   * Providers are queried one after another. If one throws, the fields assigned before it stay set
   * and the rest keep their old values.
   */
  @Override
  public void injectMembers(PopContentActivity instance) {
    injectPopConfig(instance, popConfigProvider.get());
    injectPedometerStateUseCase(instance, pedometerStateUseCaseProvider.get());
    injectPottoStateUseCase(instance, pottoStateUseCaseProvider.get());
    injectPopEventTracker(instance, popEventTrackerProvider.get());
    injectPopUnitId(instance, popUnitIdProvider.get());
  }

  public static void injectPopConfig(PopContentActivity instance, PopConfig popConfig) {
    instance.popConfig = popConfig;
  }

  /**
   * The target field is pedometerState, not pedometerStateUseCase; the same holds for pottoState
   * below.
   */
  public static void injectPedometerStateUseCase(PopContentActivity instance,
      PedometerStateUseCase pedometerState) {
    instance.pedometerState = pedometerState;
  }

  public static void injectPottoStateUseCase(PopContentActivity instance,
      PottoStateUseCase pottoState) {
    instance.pottoState = pottoState;
  }

  public static void injectPopEventTracker(PopContentActivity instance,
      PopEventTracker popEventTracker) {
    instance.popEventTracker = popEventTracker;
  }

  /**
   * The qualifier marks which String binding feeds this field; without it the unit id could not be
   * told apart from any other injected String.
   */
  @PopUnitId
  public static void injectPopUnitId(PopContentActivity instance, String popUnitId) {
    instance.popUnitId = popUnitId;
  }
}
