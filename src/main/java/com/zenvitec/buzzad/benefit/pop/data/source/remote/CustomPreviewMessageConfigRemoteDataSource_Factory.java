/*
 * Supplies CustomPreviewMessageConfigRemoteDataSource objects to Dagger, injecting a
 * CustomPreviewMessageHttpClient instead of a DataStore; the factory holds only the client
 * provider, and each get() resolves it and builds a fresh data source through newInstance.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.remote;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageConfigRemoteDataSource_Factory implements Factory<CustomPreviewMessageConfigRemoteDataSource> {
  private final Provider<CustomPreviewMessageHttpClient> clientProvider;

  public CustomPreviewMessageConfigRemoteDataSource_Factory(
      Provider<CustomPreviewMessageHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public CustomPreviewMessageConfigRemoteDataSource get() {
    // The client is resolved here rather than at construction, so making the factory never touches
    // the HTTP client.
    return newInstance(clientProvider.get());
  }

  public static CustomPreviewMessageConfigRemoteDataSource_Factory create(
      Provider<CustomPreviewMessageHttpClient> clientProvider) {
    return new CustomPreviewMessageConfigRemoteDataSource_Factory(clientProvider);
  }

  public static CustomPreviewMessageConfigRemoteDataSource newInstance(
      CustomPreviewMessageHttpClient client) {
    return new CustomPreviewMessageConfigRemoteDataSource(client);
  }
}
