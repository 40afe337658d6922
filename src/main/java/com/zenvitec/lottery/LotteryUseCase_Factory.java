package com.zenvitec.lottery;

import com.zenvitec.lottery.domain.LotteryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for LotteryUseCase, written by hand in the generated form (no annotation processor
 * runs): a new use case on the repository from its provider at each get(). The component hands in
 * the provider of the bound implementation.
 */
public final class LotteryUseCase_Factory implements Factory<LotteryUseCase> {
    private final Provider<? extends LotteryRepository> repositoryProvider;

    public LotteryUseCase_Factory(Provider<? extends LotteryRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public LotteryUseCase get() {
        return newInstance(repositoryProvider.get());
    }

    public static LotteryUseCase_Factory create(Provider<? extends LotteryRepository> repositoryProvider) {
        return new LotteryUseCase_Factory(repositoryProvider);
    }

    public static LotteryUseCase newInstance(LotteryRepository repository) {
        return new LotteryUseCase(repository);
    }
}
