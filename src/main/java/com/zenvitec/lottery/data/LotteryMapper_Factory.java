package com.zenvitec.lottery.data;

import dagger.internal.Factory;

/**
 * Dagger factory for LotteryMapper, written by hand in the generated form (no annotation processor
 * runs): the mapper has no dependencies, so one instance serves.
 */
public final class LotteryMapper_Factory implements Factory<LotteryMapper> {
    private static final LotteryMapper_Factory INSTANCE = new LotteryMapper_Factory();

    @Override
    public LotteryMapper get() {
        return newInstance();
    }

    public static LotteryMapper_Factory create() {
        return INSTANCE;
    }

    public static LotteryMapper newInstance() {
        return new LotteryMapper();
    }
}
