/*
 * Supplies a CustomPreviewMessageHttpClient by handing a Retrofit instance to PopModule. get()
 * reads the Retrofit provider at call time and passes it, with the stored module, to the static
 * provide method. The static provide method checks the module's result for null. create and that
 * static method also let callers build the factory, or get a client directly, without going
 * through get().
 */
package com.zenvitec.buzzad.benefit.pop.di;

import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PopModule_ProvideCustomPreviewMessageHttpClientFactory implements Factory<CustomPreviewMessageHttpClient> {
  private final PopModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PopModule_ProvideCustomPreviewMessageHttpClientFactory(PopModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static PopModule_ProvideCustomPreviewMessageHttpClientFactory create(PopModule module,
      Provider<Retrofit> retrofitProvider) {
    return new PopModule_ProvideCustomPreviewMessageHttpClientFactory(module, retrofitProvider);
  }

  public static CustomPreviewMessageHttpClient provideCustomPreviewMessageHttpClient(
      PopModule instance, Retrofit retrofit) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so no null client reaches injection.
    return Preconditions.checkNotNull(instance.provideCustomPreviewMessageHttpClient(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public CustomPreviewMessageHttpClient get() {
    return provideCustomPreviewMessageHttpClient(module, retrofitProvider.get());
  }
}
