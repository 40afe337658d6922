/*
 * Dagger factory for PottoConfig. get() reads the pop unit id and then the BuzzAdBenefitConfig
 * from their providers and passes both to PottoModule.providePottoConfig through the static
 * helper.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Combines the pop unit id with BuzzAdBenefitConfig to build a PottoConfig; a new config is
 * made on every unscoped request.
 */
public final class PottoModule_ProvidePottoConfigFactory implements Factory<PottoConfig> {
    private final Provider<String> popUnitIdProvider;

    private final Provider<BuzzAdBenefitConfig> buzzAdBenefitConfigProvider;

    public PottoModule_ProvidePottoConfigFactory(Provider<String> popUnitIdProvider,
            Provider<BuzzAdBenefitConfig> buzzAdBenefitConfigProvider) {
        this.popUnitIdProvider = popUnitIdProvider;
        this.buzzAdBenefitConfigProvider = buzzAdBenefitConfigProvider;
    }

    public static PottoModule_ProvidePottoConfigFactory create(Provider<String> popUnitIdProvider,
            Provider<BuzzAdBenefitConfig> buzzAdBenefitConfigProvider) {
        return new PottoModule_ProvidePottoConfigFactory(popUnitIdProvider, buzzAdBenefitConfigProvider);
    }

    /**
     * Static helper usable without providers. It wraps the module call so that a null config
     * throws NullPointerException with the message below rather than being injected.
     */
    public static PottoConfig providePottoConfig(String popUnitId,
            BuzzAdBenefitConfig buzzAdBenefitConfig) {
        return Preconditions.checkNotNull(
                PottoModule.INSTANCE.providePottoConfig(popUnitId, buzzAdBenefitConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public PottoConfig get() {
        // Both providers are read on every call, so each new config uses whatever id and benefit
        // config the providers return at that moment.
        return providePottoConfig(popUnitIdProvider.get(), buzzAdBenefitConfigProvider.get());
    }
}
