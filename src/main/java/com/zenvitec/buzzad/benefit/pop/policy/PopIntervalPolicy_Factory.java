/*
 * Builds a PopIntervalPolicy for Dagger from three dependencies: the data store, the remote pop
 * config and the local pop config. get() takes one value from each provider, in that order, and
 * passes them to newInstance, which calls the constructor directly. Nothing is cached here, so any
 * sharing of the policy depends on how the providers are scoped.
 */
package com.zenvitec.buzzad.benefit.pop.policy;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PopIntervalPolicy_Factory implements Factory<PopIntervalPolicy> {
    private final Provider<DataStore> dataStoreProvider;

    private final Provider<PopRemoteConfig> popRemoteConfigProvider;

    private final Provider<PopConfig> popConfigProvider;

    public PopIntervalPolicy_Factory(Provider<DataStore> dataStoreProvider,
            Provider<PopRemoteConfig> popRemoteConfigProvider,
            Provider<PopConfig> popConfigProvider) {
        this.dataStoreProvider = dataStoreProvider;
        this.popRemoteConfigProvider = popRemoteConfigProvider;
        this.popConfigProvider = popConfigProvider;
    }

    @Override
    public PopIntervalPolicy get() {
        // Each call reads all three providers again, so two get() calls yield two separate policy
        // objects.
        return newInstance(dataStoreProvider.get(), popRemoteConfigProvider.get(), popConfigProvider.get());
    }

    public static PopIntervalPolicy_Factory create(Provider<DataStore> dataStoreProvider,
            Provider<PopRemoteConfig> popRemoteConfigProvider,
            Provider<PopConfig> popConfigProvider) {
        return new PopIntervalPolicy_Factory(dataStoreProvider, popRemoteConfigProvider, popConfigProvider);
    }

    /**
     * Static entry that skips the providers, for callers that already hold the three objects.
     */
    public static PopIntervalPolicy newInstance(DataStore dataStore,
            PopRemoteConfig popRemoteConfig, PopConfig popConfig) {
        return new PopIntervalPolicy(dataStore, popRemoteConfig, popConfig);
    }
}
