/*
 * Dagger factory that asks PottoModule for the Retrofit instance used for lottery requests, given
 * the Android context. Each get() reads the context provider and calls the module again, keeping
 * no result.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PottoModule_ProvideLotteryRetrofitFactory implements Factory<Retrofit> {
    private final Provider<Context> contextProvider;

    public PottoModule_ProvideLotteryRetrofitFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PottoModule_ProvideLotteryRetrofitFactory create(
            Provider<Context> contextProvider) {
        return new PottoModule_ProvideLotteryRetrofitFactory(contextProvider);
    }

    public static Retrofit provideLotteryRetrofit(Context context) {
        // checkNotNull turns a null from the module into a NullPointerException with the message
        // below, since the binding is not marked @Nullable.
        return Preconditions.checkNotNull(
                PottoModule.INSTANCE.provideLotteryRetrofit(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Retrofit get() {
        return provideLotteryRetrofit(contextProvider.get());
    }
}
