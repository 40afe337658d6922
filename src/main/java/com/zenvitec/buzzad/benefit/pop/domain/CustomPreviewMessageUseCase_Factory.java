/*
 * Creates CustomPreviewMessageUseCase objects from a unit id String and a
 * CustomPreviewMessageRepository. get() pulls one value from each provider and passes them to
 * newInstance, which calls the constructor directly. Each get() builds a new use case.
 */
package com.zenvitec.buzzad.benefit.pop.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageUseCase_Factory implements Factory<CustomPreviewMessageUseCase> {
  private final Provider<String> unitIdProvider;

  private final Provider<CustomPreviewMessageRepository> repositoryProvider;

  public CustomPreviewMessageUseCase_Factory(Provider<String> unitIdProvider,
      Provider<CustomPreviewMessageRepository> repositoryProvider) {
    this.unitIdProvider = unitIdProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static CustomPreviewMessageUseCase_Factory create(Provider<String> unitIdProvider,
      Provider<CustomPreviewMessageRepository> repositoryProvider) {
    return new CustomPreviewMessageUseCase_Factory(unitIdProvider, repositoryProvider);
  }

  /**
   * Argument order must match the constructor: the unit id first, then the repository.
   */
  public static CustomPreviewMessageUseCase newInstance(String unitId,
      CustomPreviewMessageRepository repository) {
    return new CustomPreviewMessageUseCase(unitId, repository);
  }

  @Override
  public CustomPreviewMessageUseCase get() {
    // Java evaluates these arguments left to right, so the unit id provider is always queried
    // before the repository provider.
    return newInstance(unitIdProvider.get(), repositoryProvider.get());
  }
}
