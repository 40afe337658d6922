/*
 * Builds a fresh TutorialUseCase on each get() from the TutorialRepository its provider returns.
 * newInstance wraps the constructor for callers that already have a repository.
 */
package com.zenvitec.buzzad.benefit.pop.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialUseCase_Factory implements Factory<TutorialUseCase> {
  private final Provider<TutorialRepository> repositoryProvider;

  public TutorialUseCase_Factory(Provider<TutorialRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static TutorialUseCase_Factory create(
      Provider<TutorialRepository> repositoryProvider) {
    return new TutorialUseCase_Factory(repositoryProvider);
  }

  public static TutorialUseCase newInstance(TutorialRepository repository) {
    return new TutorialUseCase(repository);
  }

  @Override
  public TutorialUseCase get() {
    return newInstance(repositoryProvider.get());
  }
}
