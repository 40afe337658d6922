/*
 * Provides the potto NativeAdLoader by passing a PottoConfig from its provider to
 * PottoModule.providePottoAdLoader on every get(). If the config binding is unscoped, each call
 * builds both a new config and a new loader.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di;

import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PottoModule_ProvidePottoAdLoaderFactory implements Factory<NativeAdLoader> {
    private final Provider<PottoConfig> pottoConfigProvider;

    public PottoModule_ProvidePottoAdLoaderFactory(Provider<PottoConfig> pottoConfigProvider) {
        this.pottoConfigProvider = pottoConfigProvider;
    }

    public static PottoModule_ProvidePottoAdLoaderFactory create(
            Provider<PottoConfig> pottoConfigProvider) {
        return new PottoModule_ProvidePottoAdLoaderFactory(pottoConfigProvider);
    }

    public static NativeAdLoader providePottoAdLoader(PottoConfig pottoConfig) {
        // A null loader from the module fails here with a NullPointerException instead of reaching
        // the caller.
        return Preconditions.checkNotNull(
                PottoModule.INSTANCE.providePottoAdLoader(pottoConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NativeAdLoader get() {
        return providePottoAdLoader(pottoConfigProvider.get());
    }
}
