package com.zenvitec.lib.config.domain;

import com.zenvitec.lib.config.RemoteConfig;

import dagger.Component;

/**
 * The remote config's component: it builds the config use case from ConfigModule and injects it.
 */
@Component(modules = ConfigModule.class)
public interface ConfigComponent {
    void inject(RemoteConfig remoteConfig);
}
