/*
 * Builds PottoViewModel instances for Dagger from six dependencies: the potto config, the lottery
 * use case, the potto state use case, the mapper, a native ad loader and the pop unit id. get()
 * reads every provider once and passes the values by position to newInstance, which calls the
 * constructor. No instance is kept, so each call yields a new view model.
 */
package com.zenvitec.buzzad.benefit.pop.potto;

import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.lottery.LotteryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PottoViewModel_Factory implements Factory<PottoViewModel> {
    private final Provider<PottoConfig> pottoConfigProvider;

    private final Provider<LotteryUseCase> lotteryUseCaseProvider;

    private final Provider<PottoStateUseCase> pottoStateUseCaseProvider;

    private final Provider<PottoMapper> pottoMapperProvider;

    private final Provider<NativeAdLoader> nativeAdLoaderProvider;

    /**
     * Supplies the trailing String argument; its plain String type means only argument position
     * ties it to the right constructor parameter.
     */
    private final Provider<String> popUnitIdProvider;

    public PottoViewModel_Factory(Provider<PottoConfig> pottoConfigProvider,
            Provider<LotteryUseCase> lotteryUseCaseProvider,
            Provider<PottoStateUseCase> pottoStateUseCaseProvider,
            Provider<PottoMapper> pottoMapperProvider,
            Provider<NativeAdLoader> nativeAdLoaderProvider,
            Provider<String> popUnitIdProvider) {
        this.pottoConfigProvider = pottoConfigProvider;
        this.lotteryUseCaseProvider = lotteryUseCaseProvider;
        this.pottoStateUseCaseProvider = pottoStateUseCaseProvider;
        this.pottoMapperProvider = pottoMapperProvider;
        this.nativeAdLoaderProvider = nativeAdLoaderProvider;
        this.popUnitIdProvider = popUnitIdProvider;
    }

    @Override
    public PottoViewModel get() {
        // The order of values here must match newInstance. Each provider is read on every call, so
        // unscoped dependencies are created afresh for each view model.
        return newInstance(pottoConfigProvider.get(), lotteryUseCaseProvider.get(), pottoStateUseCaseProvider.get(), pottoMapperProvider.get(), nativeAdLoaderProvider.get(), popUnitIdProvider.get());
    }

    public static PottoViewModel_Factory create(Provider<PottoConfig> pottoConfigProvider,
            Provider<LotteryUseCase> lotteryUseCaseProvider,
            Provider<PottoStateUseCase> pottoStateUseCaseProvider,
            Provider<PottoMapper> pottoMapperProvider,
            Provider<NativeAdLoader> nativeAdLoaderProvider,
            Provider<String> popUnitIdProvider) {
        // create only stores the providers; nothing is resolved until get() runs.
        return new PottoViewModel_Factory(pottoConfigProvider, lotteryUseCaseProvider, pottoStateUseCaseProvider, pottoMapperProvider, nativeAdLoaderProvider, popUnitIdProvider);
    }

    /**
     * The trailing String parameter is the pop unit id.
     */
    public static PottoViewModel newInstance(PottoConfig pottoConfig,
            LotteryUseCase lotteryUseCase, PottoStateUseCase pottoStateUseCase,
            PottoMapper pottoMapper, NativeAdLoader nativeAdLoader, String popUnitId) {
        return new PottoViewModel(pottoConfig, lotteryUseCase, pottoStateUseCase, pottoMapper, nativeAdLoader, popUnitId);
    }
}
