/*
 * Creates a new InAppPopStateUseCase on every get(), passing the repository taken from its
 * provider at that moment. newInstance lets callers build one from a repository they already hold.
 */
package com.zenvitec.buzzad.benefit.pop.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InAppPopStateUseCase_Factory implements Factory<InAppPopStateUseCase> {
  private final Provider<InAppPopStateRepository> repositoryProvider;

  public InAppPopStateUseCase_Factory(Provider<InAppPopStateRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static InAppPopStateUseCase_Factory create(
      Provider<InAppPopStateRepository> repositoryProvider) {
    return new InAppPopStateUseCase_Factory(repositoryProvider);
  }

  public static InAppPopStateUseCase newInstance(InAppPopStateRepository repository) {
    return new InAppPopStateUseCase(repository);
  }

  @Override
  public InAppPopStateUseCase get() {
    return newInstance(repositoryProvider.get());
  }
}
