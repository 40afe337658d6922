package com.zenvitec.lottery.data;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for LotteryRepositoryImpl, written by hand in the generated form (no annotation
 * processor runs): a new repository on the data source from its provider. The component hands in
 * the provider of the bound implementation.
 */
public final class LotteryRepositoryImpl_Factory implements Factory<LotteryRepositoryImpl> {
    private final Provider<? extends LotteryDataSource> dataSourceProvider;

    public LotteryRepositoryImpl_Factory(Provider<? extends LotteryDataSource> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public LotteryRepositoryImpl get() {
        return newInstance(dataSourceProvider.get());
    }

    public static LotteryRepositoryImpl_Factory create(Provider<? extends LotteryDataSource> dataSourceProvider) {
        return new LotteryRepositoryImpl_Factory(dataSourceProvider);
    }

    public static LotteryRepositoryImpl newInstance(LotteryDataSource dataSource) {
        return new LotteryRepositoryImpl(dataSource);
    }
}
