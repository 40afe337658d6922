/*
 * Dagger members injector for FeedFragment that fills four fields: the privacy policy manager, the
 * app id, the opt-in-and-show command and the event tracker. injectMembers fetches one value from
 * each provider and assigns them in that order through the static inject methods, which can also
 * be called on their own. The app id comes from a String provider, and the AppId qualifier on
 * injectAppId tells it apart from other Strings.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedFragment_MembersInjector implements MembersInjector<FeedFragment> {
    private final Provider<PrivacyPolicyManager> privacyPolicyManagerProvider;
    private final Provider<String> appIdProvider;
    /**
     * Its value goes into FeedFragment.optInAndShowCommand through injectOptInAndShowPopCommand.
     */
    private final Provider<OptInAndShowCommand> optInAndShowCommandProvider;
    private final Provider<FeedEventTracker> feedEventTrackerProvider;


    public FeedFragment_MembersInjector(Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
                                       Provider<String> appIdProvider,
                                       Provider<OptInAndShowCommand> optInAndShowCommandProvider,
                                       Provider<FeedEventTracker> feedEventTrackerProvider) {
        this.privacyPolicyManagerProvider = privacyPolicyManagerProvider;
        this.appIdProvider = appIdProvider;
        this.optInAndShowCommandProvider = optInAndShowCommandProvider;
        this.feedEventTrackerProvider = feedEventTrackerProvider;
    }

    @Override
    public void injectMembers(FeedFragment feedFragment) {
        injectPrivacyPolicyManager(feedFragment, privacyPolicyManagerProvider.get());
        injectAppId(feedFragment, appIdProvider.get());
        injectOptInAndShowPopCommand(feedFragment, optInAndShowCommandProvider.get());
        injectEventTracker(feedFragment, feedEventTrackerProvider.get());
    }

    /**
     * Returns the injector as the MembersInjector interface, so callers depend only on that type.
     */
    public static MembersInjector<FeedFragment> create(
            Provider<PrivacyPolicyManager> privacyPolicyManagerProvider,
            Provider<String> appIdProvider,
            Provider<OptInAndShowCommand> optInAndShowCommandProvider,
            Provider<FeedEventTracker> feedEventTrackerProvider) {
        return new FeedFragment_MembersInjector(privacyPolicyManagerProvider,
                appIdProvider,
                optInAndShowCommandProvider,
                feedEventTrackerProvider);
    }

    public static void injectPrivacyPolicyManager(FeedFragment feedFragment, PrivacyPolicyManager privacyPolicyManager) {
        feedFragment.privacyPolicyManager = privacyPolicyManager;
    }

    @AppId
    public static void injectAppId(FeedFragment feedFragment, String appId) {
        feedFragment.appId = appId;
    }

    public static void injectOptInAndShowPopCommand(FeedFragment feedFragment,
                                                    OptInAndShowCommand optInAndShowPopCommand) {
        feedFragment.optInAndShowCommand = optInAndShowPopCommand;
    }

    /**
     * The target field in FeedFragment is named eventTracker, not feedEventTracker.
     */
    public static void injectEventTracker(FeedFragment feedFragment, FeedEventTracker eventTracker) {
        feedFragment.eventTracker = eventTracker;
    }
}
