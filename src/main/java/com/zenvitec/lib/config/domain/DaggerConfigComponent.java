/*
 * Wires a RemoteConfig by hand from ConfigModule's provide methods. builder() takes a non-null
 * module, and build() checks that one was set before creating the component. inject sets
 * RemoteConfig.useCase to a new ConfigUseCase over a new ConfigRepositoryImpl. Nothing is cached,
 * so every inject calls the module's provide methods again.
 */
package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.RemoteConfig;
import com.zenvitec.lib.config.data.ConfigLocalDataSource;
import com.zenvitec.lib.config.data.ConfigRemoteDataSource;
import com.zenvitec.lib.config.data.ConfigRepositoryImpl;

import dagger.internal.Preconditions;

/**
 * Dagger's component for ConfigComponent, written by hand in the generated form (no annotation
 * processor runs): each injection builds a new use case over the module's remote and local sources.
 */
public final class DaggerConfigComponent implements ConfigComponent {
  private final ConfigModule configModule;

  private DaggerConfigComponent(ConfigModule configModuleParam) {
    this.configModule = configModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private ConfigRepositoryImpl configRepositoryImpl() {
    // The remote source gets the service API, main scheduler, request and mapper.
    // provideSharedPrefs is called twice, once for the local source and once for the repository.
    // Whether both calls return the same object is up to the module.
    return new ConfigRepositoryImpl(
        new ConfigRemoteDataSource(configModule.provideConfigServiceApi(), configModule.provideMainScheduler(), configModule.provideConfigRequest(), configModule.provideMapper()),
        new ConfigLocalDataSource(configModule.provideSharedPrefs()),
        configModule.provideSharedPrefs());
  }

  private ConfigUseCase configUseCase() {
    return new ConfigUseCase(configRepositoryImpl());
  }

  @Override
  public void inject(RemoteConfig remoteConfig) {
    injectRemoteConfig(remoteConfig);
  }

  /**
   * The returned instance is not used by inject.
   */
  private RemoteConfig injectRemoteConfig(RemoteConfig instance) {
    instance.useCase = configUseCase();
    return instance;
  }

  public static final class Builder {
    private ConfigModule configModule;

    private Builder() {
    }

    public Builder configModule(ConfigModule configModule) {
      // A null module throws at once rather than at build().
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public ConfigComponent build() {
      // If configModule was never set, this throws IllegalStateException.
      Preconditions.checkBuilderRequirement(configModule, ConfigModule.class);
      return new DaggerConfigComponent(configModule);
    }
  }
}
