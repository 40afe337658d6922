/*
 * Builds BuzzAdPop for Dagger in two steps. Each get() first creates the object through the
 * injecting constructor with nine provided values, then sets seven @Inject fields through
 * BuzzAdPop_MembersInjector from a second set of providers. The constructor also assigns
 * popConfig, feedHandler, customPreviewMessageUseCase, tutorialUseCase and optInManager, so those
 * fields end up holding the member providers' values. appId and dataStore are set only by the
 * member step. The constructor's own work, including the provider-map lookup and initialize, runs
 * before any field is injected.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.domain.TutorialUseCase;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BuzzAdPop_Factory implements Factory<BuzzAdPop> {
  /**
   * Constructor-parameter providers. The constructor receives appId and dataStore but does not
   * assign them to fields.
   */
  private final Provider<Context> context;

  private final Provider<String> appId;

  private final Provider<PopConfig> popConfig;

  private final Provider<DataStore> dataStore;

  private final Provider<FeedHandler> feedHandler;

  private final Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCase;

  private final Provider<TutorialUseCase> tutorialUseCase;

  private final Provider<ShowPopUseCase> showPopUseCase;

  private final Provider<BuzzAdPopOptInManager> optInManager;

  /**
   * Field-injection providers, applied after construction. They are kept separate from the
   * constructor providers even where the bound type is the same.
   */
  private final Provider<String> memberAppId;

  private final Provider<PopConfig> memberPopConfig;

  private final Provider<FeedHandler> memberFeedHandler;

  private final Provider<DataStore> memberDataStore;

  private final Provider<CustomPreviewMessageUseCase> memberCustomPreviewMessageUseCase;

  private final Provider<TutorialUseCase> memberTutorialUseCase;

  private final Provider<BuzzAdPopOptInManager> memberOptInManager;

  public BuzzAdPop_Factory(Provider<Context> context, Provider<String> appId,
      Provider<PopConfig> popConfig, Provider<DataStore> dataStore,
      Provider<FeedHandler> feedHandler,
      Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCase,
      Provider<TutorialUseCase> tutorialUseCase, Provider<ShowPopUseCase> showPopUseCase,
      Provider<BuzzAdPopOptInManager> optInManager, Provider<String> memberAppId,
      Provider<PopConfig> memberPopConfig, Provider<FeedHandler> memberFeedHandler,
      Provider<DataStore> memberDataStore,
      Provider<CustomPreviewMessageUseCase> memberCustomPreviewMessageUseCase,
      Provider<TutorialUseCase> memberTutorialUseCase,
      Provider<BuzzAdPopOptInManager> memberOptInManager) {
    this.context = context;
    this.appId = appId;
    this.popConfig = popConfig;
    this.dataStore = dataStore;
    this.feedHandler = feedHandler;
    this.customPreviewMessageUseCase = customPreviewMessageUseCase;
    this.tutorialUseCase = tutorialUseCase;
    this.showPopUseCase = showPopUseCase;
    this.optInManager = optInManager;
    this.memberAppId = memberAppId;
    this.memberPopConfig = memberPopConfig;
    this.memberFeedHandler = memberFeedHandler;
    this.memberDataStore = memberDataStore;
    this.memberCustomPreviewMessageUseCase = memberCustomPreviewMessageUseCase;
    this.memberTutorialUseCase = memberTutorialUseCase;
    this.memberOptInManager = memberOptInManager;
  }

  @Override
  public BuzzAdPop get() {
    // Every provider is queried on each get(), so each call creates a new BuzzAdPop and repeats
    // the constructor's provider lookup and initialize.
    BuzzAdPop instance = newInstance(context.get(), appId.get(), popConfig.get(), dataStore.get(), feedHandler.get(), customPreviewMessageUseCase.get(), tutorialUseCase.get(), showPopUseCase.get(), optInManager.get());
    // Member injection runs after the constructor has finished. It cannot change what the
    // constructor already read, such as unitId taken from the constructor's popConfig or the
    // refresh done in initialize.
    BuzzAdPop_MembersInjector.injectAppId(instance, memberAppId.get());
    BuzzAdPop_MembersInjector.injectPopConfig(instance, memberPopConfig.get());
    BuzzAdPop_MembersInjector.injectFeedHandler(instance, memberFeedHandler.get());
    BuzzAdPop_MembersInjector.injectDataStore(instance, memberDataStore.get());
    BuzzAdPop_MembersInjector.injectCustomPreviewMessageUseCase(instance, memberCustomPreviewMessageUseCase.get());
    BuzzAdPop_MembersInjector.injectTutorialUseCase(instance, memberTutorialUseCase.get());
    // optInManager is replaced last, and the instance is returned with every field injected.
    BuzzAdPop_MembersInjector.injectBuzzAdPopOptInManager(instance, memberOptInManager.get());
    return instance;
  }

  public static BuzzAdPop_Factory create(Provider<Context> context, Provider<String> appId,
      Provider<PopConfig> popConfig, Provider<DataStore> dataStore,
      Provider<FeedHandler> feedHandler,
      Provider<CustomPreviewMessageUseCase> customPreviewMessageUseCase,
      Provider<TutorialUseCase> tutorialUseCase, Provider<ShowPopUseCase> showPopUseCase,
      Provider<BuzzAdPopOptInManager> optInManager, Provider<String> memberAppId,
      Provider<PopConfig> memberPopConfig, Provider<FeedHandler> memberFeedHandler,
      Provider<DataStore> memberDataStore,
      Provider<CustomPreviewMessageUseCase> memberCustomPreviewMessageUseCase,
      Provider<TutorialUseCase> memberTutorialUseCase,
      Provider<BuzzAdPopOptInManager> memberOptInManager) {
    return new BuzzAdPop_Factory(context, appId, popConfig, dataStore, feedHandler, customPreviewMessageUseCase, tutorialUseCase, showPopUseCase, optInManager, memberAppId, memberPopConfig, memberFeedHandler, memberDataStore, memberCustomPreviewMessageUseCase, memberTutorialUseCase, memberOptInManager);
  }

  public static BuzzAdPop newInstance(Context context, String appId, PopConfig popConfig,
      DataStore dataStore, FeedHandler feedHandler,
      CustomPreviewMessageUseCase customPreviewMessageUseCase, TutorialUseCase tutorialUseCase,
      ShowPopUseCase showPopUseCase, BuzzAdPopOptInManager optInManager) {
    // Calls only the constructor, so appId and dataStore keep their default null unless a caller
    // injects members afterwards.
    return new BuzzAdPop(context, appId, popConfig, dataStore, feedHandler, customPreviewMessageUseCase, tutorialUseCase, showPopUseCase, optInManager);
  }
}
