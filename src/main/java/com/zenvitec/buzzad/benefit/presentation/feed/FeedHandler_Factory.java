/*
 * Dagger factory for FeedHandler that passes dependencies to the constructor and then also injects
 * fields. It holds two providers for each of FeedConfig, UnitManager, the app id String and
 * PrivacyPolicyManager: one set feeds newInstance and the other feeds the static
 * FeedHandler_MembersInjector methods. get() therefore creates the handler first and only then
 * assigns its feedConfig, privacyPolicyManager, unitManager and appId fields. After get(), those
 * fields hold the values from the members providers, whatever the constructor stored.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedHandler_Factory implements Factory<FeedHandler> {
    private final Provider<FeedConfig> feedConfigProvider;

    private final Provider<UnitManager> unitManagerProvider;

    private final Provider<String> appIdProvider;

    private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;

    /**
     * These providers are used only for the field-injection step in get(), never for the
     * constructor.
     */
    private final Provider<FeedConfig> feedConfigMembersProvider;

    private final Provider<PrivacyPolicyManager> privacyPolicyManagerMembersProvider;

    private final Provider<UnitManager> unitManagerMembersProvider;

    private final Provider<String> appIdMembersProvider;

    public FeedHandler_Factory(Provider<FeedConfig> feedConfigProvider,
                               Provider<UnitManager> unitManagerProvider,
                               Provider<String> appIdProvider,
                               Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
                               Provider<FeedConfig> feedConfigMembersProvider,
                               Provider<PrivacyPolicyManager> privacyPolicyManagerMembersProvider,
                               Provider<UnitManager> unitManagerMembersProvider,
                               Provider<String> appIdMembersProvider) {
        this.feedConfigProvider = feedConfigProvider;
        this.unitManagerProvider = unitManagerProvider;
        this.appIdProvider = appIdProvider;
        this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
        this.feedConfigMembersProvider = feedConfigMembersProvider;
        this.privacyPolicyManagerMembersProvider = privacyPolicyManagerMembersProvider;
        this.unitManagerMembersProvider = unitManagerMembersProvider;
        this.appIdMembersProvider = appIdMembersProvider;
    }

    @Override
    public FeedHandler get() {
        // Construction must come first because the member injections need an existing instance to
        // write to.
        FeedHandler instance = newInstance(feedConfigProvider.get(), unitManagerProvider.get(), appIdProvider.get(), privacyPolicyManagerProvider.get());
        // The injection order is config, privacy policy manager, unit manager, then app id, the
        // same order as FeedHandler_MembersInjector.injectMembers.
        FeedHandler_MembersInjector.injectFeedConfig(instance, feedConfigMembersProvider.get());
        FeedHandler_MembersInjector.injectPrivacyPolicyManager(instance, privacyPolicyManagerMembersProvider.get());
        FeedHandler_MembersInjector.injectUnitManager(instance, unitManagerMembersProvider.get());
        FeedHandler_MembersInjector.injectAppId(instance, appIdMembersProvider.get());
        // Each call returns a new FeedHandler, because the factory keeps no instance.
        return instance;
    }

    /**
     * The four constructor-argument providers come first in the parameter list, followed by the
     * four field providers in injection order.
     */
    public static FeedHandler_Factory create(Provider<FeedConfig> feedConfigProvider,
                                             Provider<UnitManager> unitManagerProvider,
                                             Provider<String> appIdProvider,
                                             Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
                                             Provider<FeedConfig> feedConfigMembersProvider,
                                             Provider<PrivacyPolicyManager> privacyPolicyManagerMembersProvider,
                                             Provider<UnitManager> unitManagerMembersProvider,
                                             Provider<String> appIdMembersProvider) {
        return new FeedHandler_Factory(feedConfigProvider, unitManagerProvider, appIdProvider, privacyPolicyManagerProvider, feedConfigMembersProvider, privacyPolicyManagerMembersProvider, unitManagerMembersProvider, appIdMembersProvider);
    }

    /**
     * Builds the handler from constructor arguments only. A caller using this method directly
     * skips the field-injection step that get() performs.
     */
    public static FeedHandler newInstance(FeedConfig feedConfig,
                                          UnitManager unitManager,
                                          String appId,
                                          PrivacyPolicyManager privacyPolicyManager) {
        return new FeedHandler(feedConfig, unitManager, appId, privacyPolicyManager);
    }
}
