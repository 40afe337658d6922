/*
 * Implements FeedComponent as a Dagger component. The nested Factory checks its arguments for null
 * and builds a component holding the config, app id, module, privacy use case, opt-in command and
 * unit manager. Each inject method writes those held values into the members of one feed screen or
 * helper type through its MembersInjector, and feedHandler builds a handler and then injects it
 * the same way. Event trackers and privacy policy managers are not held; each injection asks
 * FeedModule for them again, so every target receives whatever the module returns for that call.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_Factory;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand_MembersInjector;
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class DaggerFeedComponent implements FeedComponent {
  private final FeedConfig feedConfig;

  private final String appId;

  private final FeedModule feedModule;

  private final PrivacyPolicyUseCase privacyPolicyUseCase;

  private final OptInAndShowCommand optInAndShowCommand;

  private final UnitManager unitManager;

  /**
   * unitId, context, config and Retrofit arguments are accepted but not stored, since no injection
   * below uses them.
   */
  private DaggerFeedComponent(FeedModule feedModuleParam, Context context,
      String appIdParam, String unitIdParam, FeedConfig feedConfigParam,
      BuzzAdBenefitConfig buzzAdBenefitConfigParam, PrivacyPolicyUseCase privacyPolicyUseCaseParam,
      Retrofit retrofitInjected, UnitManager unitManagerInjected,
      OptInAndShowCommand optInAndShowCommand) {
    this.feedConfig = feedConfigParam;
    this.appId = appIdParam;
    this.feedModule = feedModuleParam;
    this.privacyPolicyUseCase = privacyPolicyUseCaseParam;
    this.optInAndShowCommand = optInAndShowCommand;
    this.unitManager = unitManagerInjected;
  }

  /**
   * This is the entry point for callers; because the constructor is private, the returned factory
   * is the only way to build the component.
   */
  public static FeedComponent.Factory factory() {
    return new Factory();
  }

  private FeedEventTracker createFeedEventTracker() {
    // Called once per injected target, so each fragment triggers its own module call instead of
    // sharing a tracker held by the component.
    return FeedModule_ProvideFeedEventTrackerFactory.provideFeedEventTracker(feedModule, feedConfig);
  }

  private PrivacyPolicyManager createPrivacyPolicyManager() {
    return FeedModule_ProvidePrivacyPolicyManagerFactory.providePrivacyPolicyManager(feedModule, privacyPolicyUseCase);
  }

  @Override
  public FeedHandler feedHandler() {
    // The handler gets the config, unit manager, app id and a privacy policy manager through its
    // constructor. injectHandler then sets the same members again, using a second privacy policy
    // manager from a new module call.
    return injectHandler(FeedHandler_Factory.newInstance(feedConfig, unitManager, appId, createPrivacyPolicyManager()));
  }

  @Override
  public void inject(FeedBottomSheetActivity activity) {
    injectBottomSheetActivity(activity);
  }

  private FeedBottomSheetActivity injectBottomSheetActivity(FeedBottomSheetActivity instance) {
    FeedBottomSheetActivity_MembersInjector.injectFeedConfig(instance, feedConfig);
    return instance;
  }

  @Override
  public void inject(FeedBottomSheetFragment bottomSheetFragment) {
    injectBottomSheetFragment(bottomSheetFragment);
  }

  private FeedBottomSheetFragment injectBottomSheetFragment(FeedBottomSheetFragment instance) {
    FeedBottomSheetFragment_MembersInjector.injectFeedConfig(instance, feedConfig);
    FeedBottomSheetFragment_MembersInjector.injectAppId(instance, appId);
    FeedBottomSheetFragment_MembersInjector.injectFeedEventTracker(instance, createFeedEventTracker());
    return instance;
  }

  @Override
  public void inject(FeedFragment feedFragment) {
    injectFragment(feedFragment);
  }

  @Override
  public void inject(FeedHandler feedHandler) {
    injectHandler(feedHandler);
  }

  @Override
  public void inject(NavigateToFeedCommand navigateToFeedCommand) {
    injectNavigateCommand(navigateToFeedCommand);
  }

  private FeedFragment injectFragment(FeedFragment instance) {
    // The fragment is the only target given the opt-in command, which is passed on exactly as the
    // factory received it.
    FeedFragment_MembersInjector.injectPrivacyPolicyManager(instance, createPrivacyPolicyManager());
    FeedFragment_MembersInjector.injectAppId(instance, appId);
    FeedFragment_MembersInjector.injectOptInAndShowPopCommand(instance, optInAndShowCommand);
    FeedFragment_MembersInjector.injectEventTracker(instance, createFeedEventTracker());
    return instance;
  }

  private FeedHandler injectHandler(FeedHandler instance) {
    // Shared by feedHandler and inject(FeedHandler), so handlers reaching the component by either
    // path end up with the same four members set.
    FeedHandler_MembersInjector.injectFeedConfig(instance, feedConfig);
    FeedHandler_MembersInjector.injectPrivacyPolicyManager(instance, createPrivacyPolicyManager());
    FeedHandler_MembersInjector.injectUnitManager(instance, unitManager);
    FeedHandler_MembersInjector.injectAppId(instance, appId);
    return instance;
  }

  private NavigateToFeedCommand injectNavigateCommand(NavigateToFeedCommand instance) {
    NavigateToFeedCommand_MembersInjector.injectAppId(instance, appId);
    return instance;
  }

  private static final class Factory implements FeedComponent.Factory {
    @Override
    public FeedComponent create(Context context, String appId, String unitId,
        FeedConfig feedConfig, BuzzAdBenefitConfig buzzAdBenefitConfig,
        PrivacyPolicyUseCase privacyPolicyUseCase, Retrofit retrofit, UnitManager unitManager,
        OptInAndShowCommand optInAndShowCommand) {
      // Each check throws a NullPointerException on a null argument before any component exists;
      // unitId, buzzAdBenefitConfig and retrofit are checked here even though the component never
      // keeps them.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(unitId);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(buzzAdBenefitConfig);
      Preconditions.checkNotNull(privacyPolicyUseCase);
      Preconditions.checkNotNull(retrofit);
      Preconditions.checkNotNull(unitManager);
      // A new FeedModule is created for each component, so no two components built by separate
      // factory calls share a module.
      return new DaggerFeedComponent(new FeedModule(), context, appId, unitId,
          feedConfig, buzzAdBenefitConfig, privacyPolicyUseCase, retrofit, unitManager, optInAndShowCommand);
    }
  }
}
