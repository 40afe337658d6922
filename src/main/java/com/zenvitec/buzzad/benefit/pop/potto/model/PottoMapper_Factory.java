/*
 * Dagger factory that builds a PottoMapper from a Context. get() pulls a Context from the stored
 * provider on every call and hands it to newInstance, so each call returns a new mapper.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PottoMapper_Factory implements Factory<PottoMapper> {
    private final Provider<Context> contextProvider;

    public PottoMapper_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public PottoMapper get() {
        return newInstance(contextProvider.get());
    }

    public static PottoMapper_Factory create(Provider<Context> contextProvider) {
        return new PottoMapper_Factory(contextProvider);
    }

    /**
     * Static entry point that skips the provider, for callers that already hold a Context.
     */
    public static PottoMapper newInstance(Context context) {
        return new PottoMapper(context);
    }
}
