/*
 * Assigns BuzzAdPop's seven @Inject fields from providers. injectMembers reads each provider once
 * per call and writes the fields in a fixed order. The static inject methods let other code, such
 * as BuzzAdPop_Factory, set one field with a value it already holds. These fields have package
 * access, so every writer here must be in the same package.
 */
package com.zenvitec.buzzad.benefit.pop;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.domain.TutorialUseCase;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.dagger.base.qualifier.AppId;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuzzAdPop_MembersInjector implements MembersInjector<BuzzAdPop> {
  private final Provider<String> appId;

  private final Provider<PopConfig> popConfig;

  private final Provider<FeedHandler> feedHandler;

  private final Provider<DataStore> dataStore;

  private final Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCase;

  private final Provider<TutorialUseCase> tutorialUseCase;

  private final Provider<BuzzAdPopOptInManager> optInManager;

  public BuzzAdPop_MembersInjector(Provider<String> appId, Provider<PopConfig> popConfig,
      Provider<FeedHandler> feedHandler, Provider<DataStore> dataStore,
      Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCase,
      Provider<TutorialUseCase> tutorialUseCase,
      Provider<BuzzAdPopOptInManager> optInManager) {
    this.appId = appId;
    this.popConfig = popConfig;
    this.feedHandler = feedHandler;
    this.dataStore = dataStore;
    this.customPreviewMessageUseCase = customPreviewMessageUseCase;
    this.tutorialUseCase = tutorialUseCase;
    this.optInManager = optInManager;
  }

  public static MembersInjector<BuzzAdPop> create(Provider<String> appId,
      Provider<PopConfig> popConfig, Provider<FeedHandler> feedHandler,
      Provider<DataStore> dataStore,
      Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCase,
      Provider<TutorialUseCase> tutorialUseCase,
      Provider<BuzzAdPopOptInManager> optInManager) {
    return new BuzzAdPop_MembersInjector(appId, popConfig, feedHandler, dataStore, customPreviewMessageUseCase, tutorialUseCase, optInManager);
  }

  @Override
  public void injectMembers(BuzzAdPop instance) {
    // Each call pulls fresh values from the providers, so injecting the same instance twice
    // replaces every field.
    injectAppId(instance, appId.get());
    injectPopConfig(instance, popConfig.get());
    injectFeedHandler(instance, feedHandler.get());
    injectDataStore(instance, dataStore.get());
    injectCustomPreviewMessageUseCase(instance, customPreviewMessageUseCase.get());
    injectTutorialUseCase(instance, tutorialUseCase.get());
    injectBuzzAdPopOptInManager(instance, optInManager.get());
  }

  @AppId
  public static void injectAppId(BuzzAdPop instance, String appId) {
    instance.appId = appId;
  }

  public static void injectPopConfig(BuzzAdPop instance, PopConfig popConfig) {
    instance.popConfig = popConfig;
  }

  public static void injectFeedHandler(BuzzAdPop instance, FeedHandler feedHandler) {
    instance.feedHandler = feedHandler;
  }

  public static void injectDataStore(BuzzAdPop instance, DataStore dataStore) {
    instance.dataStore = dataStore;
  }

  public static void injectCustomPreviewMessageUseCase(BuzzAdPop instance,
      CustomPreviewMessageUseCase customPreviewMessageUseCase) {
    instance.customPreviewMessageUseCase = customPreviewMessageUseCase;
  }

  public static void injectTutorialUseCase(BuzzAdPop instance, TutorialUseCase tutorialUseCase) {
    instance.tutorialUseCase = tutorialUseCase;
  }

  /**
   * Writes the optInManager field that isPopEnabled, enablePop and disablePop read.
   */
  public static void injectBuzzAdPopOptInManager(BuzzAdPop instance,
      BuzzAdPopOptInManager optInManager) {
    instance.optInManager = optInManager;
  }
}
