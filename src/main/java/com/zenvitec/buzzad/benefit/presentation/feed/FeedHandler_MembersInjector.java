/*
 * Dagger members injector that writes FeedConfig, PrivacyPolicyManager, UnitManager and an app id
 * String into the matching fields of an existing FeedHandler. injectMembers asks each provider
 * once per call and writes the fields in that order. FeedHandler_Factory calls the static inject
 * methods directly after constructing a handler, without going through an injector instance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedHandler_MembersInjector implements MembersInjector<FeedHandler> {
    private final Provider<FeedConfig> feedConfigProvider;

    private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

    private final Provider<UnitManager> unitManagerProvider;

    /**
     * String provider for the AppId-qualified binding, as marked on injectAppId.
     */
    private final Provider<String> appIdProvider;

    public FeedHandler_MembersInjector(Provider<FeedConfig> feedConfigProvider,
                                       Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
                                       Provider<UnitManager> unitManagerProvider,
                                       Provider<String> appIdProvider) {
        this.feedConfigProvider = feedConfigProvider;
        this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
        this.unitManagerProvider = unitManagerProvider;
        this.appIdProvider = appIdProvider;
    }

    @Override
    public void injectMembers(FeedHandler instance) {
        injectFeedConfig(instance, feedConfigProvider.get());
        injectPrivacyPolicyManager(instance, privacyPolicyManagerProvider.get());
        injectUnitManager(instance, unitManagerProvider.get());
        injectAppId(instance, appIdProvider.get());
    }

    /**
     * The parameter order here differs from the constructor providers in FeedHandler_Factory: the
     * privacy policy manager comes before the unit manager.
     */
    public static MembersInjector<FeedHandler> create(Provider<FeedConfig> feedConfigProvider,
                                                      Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
                                                      Provider<UnitManager> unitManagerProvider,
                                                      Provider<String> appIdProvider) {
        return new FeedHandler_MembersInjector(feedConfigProvider, privacyPolicyManagerProvider, unitManagerProvider, appIdProvider);
    }

    /**
     * Direct field writes: the FeedHandler fields must be visible from this package, and each call
     * replaces any value already stored.
     */
    public static void injectFeedConfig(FeedHandler instance, FeedConfig feedConfig) {
        instance.feedConfig = feedConfig;
    }

    public static void injectPrivacyPolicyManager(FeedHandler instance, PrivacyPolicyManager privacyPolicyManager) {
        instance.privacyPolicyManager = privacyPolicyManager;
    }

    public static void injectUnitManager(FeedHandler instance, UnitManager unitManager) {
        instance.unitManager = unitManager;
    }

    @AppId
    public static void injectAppId(FeedHandler instance, String appId) {
        instance.appId = appId;
    }
}
