package com.zenvitec.buzzad.benefit.pop.pedometer.di;

import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds a PedometerConfig from the pop unit id on each get() call; it caches
 * nothing, so scoping must come from the component.
 */
public final class PedometerModule_ProvidePedometerConfigFactory implements Factory<PedometerConfig> {
    private final Provider<String> popUnitIdProvider;

    public PedometerModule_ProvidePedometerConfigFactory(Provider<String> popUnitIdProvider) {
        this.popUnitIdProvider = popUnitIdProvider;
    }

    public static PedometerModule_ProvidePedometerConfigFactory create(
            Provider<String> popUnitIdProvider) {
        return new PedometerModule_ProvidePedometerConfigFactory(popUnitIdProvider);
    }

    public static PedometerConfig providePedometerConfig(String popUnitId) {
        // A null return from the module method fails here with NullPointerException rather than
        // reaching the injected class.
        return Preconditions.checkNotNull(
                PedometerModule.INSTANCE.providePedometerConfig(popUnitId),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PedometerConfig get() {
        return providePedometerConfig(popUnitIdProvider.get());
    }
}
