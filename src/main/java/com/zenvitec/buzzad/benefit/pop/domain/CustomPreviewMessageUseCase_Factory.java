package com.zenvitec.buzzad.benefit.pop.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPreviewMessageUseCase_Factory implements Factory<CustomPreviewMessageUseCase> {
  private final Provider<String> stringProvider;

  private final Provider<CustomPreviewMessageRepository> repositoryProvider;

  public CustomPreviewMessageUseCase_Factory(Provider<String> stringProvider,
      Provider<CustomPreviewMessageRepository> repositoryProvider) {
    this.stringProvider = stringProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static CustomPreviewMessageUseCase_Factory create(Provider<String> stringProvider,
      Provider<CustomPreviewMessageRepository> repositoryProvider) {
    return new CustomPreviewMessageUseCase_Factory(stringProvider, repositoryProvider);
  }

  /**
   * Argument order must match the constructor: the string first, then the repository.
   */
  public static CustomPreviewMessageUseCase newInstance(String string,
      CustomPreviewMessageRepository repository) {
    return new CustomPreviewMessageUseCase(string, repository);
  }

  @Override
  public CustomPreviewMessageUseCase get() {
    // Each call builds a new use case; no instance is retained by this factory.
    return newInstance(stringProvider.get(), repositoryProvider.get());
  }
}
