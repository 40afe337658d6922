/*
 * Assembles the pop feature's objects from nine caller-supplied values and hands out use cases,
 * the BuzzAdPop entry object, and field injection for activities, a notification receiver and
 * header adapters. Most top-level accessors build fresh objects on every call through the private
 * create methods. By contrast, init builds a small Provider graph that only the pedometer and
 * potto subcomponents use for their ViewModels. Instances come only from factory(), whose create
 * null-checks every argument. The constructor runs init before returning, so every provider is set
 * before a subcomponent can read it through DaggerPopComponent.this.
 */
package com.zenvitec.buzzad.benefit.pop.di;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.pop.BuzzAdInAppPopUseCase;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop_Factory;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.DefaultPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.DefaultPopHeaderViewAdapter_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.PedometerPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.PedometerPopHeaderViewAdapter_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver;
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker_Factory;
import com.zenvitec.buzzad.benefit.pop.data.repository.CustomPreviewMessageRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.repository.InAppPopStateRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.repository.TutorialRepositoryImpl;
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageConfigLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.InAppPopStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.local.TutorialStateLocalDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageConfigRemoteDataSource;
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageHttpClient;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.domain.InAppPopStateUseCase;
import com.zenvitec.buzzad.benefit.pop.domain.TutorialUseCase;
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity;
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerViewModel;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent;
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerModule_ProvidePedometerConfigFactory;
import com.zenvitec.buzzad.benefit.pop.policy.PopIntervalPolicy;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment_MembersInjector;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase_Factory;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel;
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel_Factory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvideLotteryRetrofitFactory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvidePottoAdLoaderFactory;
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoModule_ProvidePottoConfigFactory;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper_Factory;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.dagger.base.ViewModelFactory;
import com.zenvitec.lottery.LotteryUseCase;
import com.zenvitec.lottery.LotteryUseCase_Factory;
import com.zenvitec.lottery.api.LotteryServiceApi;
import com.zenvitec.lottery.data.LotteryMapper_Factory;
import com.zenvitec.lottery.data.LotteryRemoteDataSource;
import com.zenvitec.lottery.data.LotteryRemoteDataSource_Factory;
import com.zenvitec.lottery.data.LotteryRepositoryImpl;
import com.zenvitec.lottery.data.LotteryRepositoryImpl_Factory;
import com.zenvitec.lottery.di.LotteryModule_ProvideLotteryServiceApiFactory;

import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerPopComponent implements PopComponent {
  /**
   * A new PopModule is made per component by the factory; its provide methods supply the
   * DataStore, remote pop config, feedback handler and custom preview message HTTP client.
   */
  private final PopModule popModule;

  private final PopConfig popConfig;

  /**
   * Passed directly to the in-app, show and custom preview message use cases and to each event
   * tracker; also wrapped in unitIdProvider for the subcomponents.
   */
  private final String unitId;

  private final String appId;

  private final FeedHandler feedHandler;

  /**
   * Kept so privacyPolicyManager() and showPopUseCase() can wrap the same instance on every call.
   */
  private final PrivacyPolicyUseCase privacyPolicyUseCase;

  private final Context context;

  /**
   * Used only to build the custom preview message HTTP client; the potto lottery API gets its own
   * Retrofit from the context instead.
   */
  private final Retrofit retrofit;

  /**
   * All Provider fields are assigned once in init and read only by the subcomponents' initialize
   * methods; no top-level accessor uses them, and none is wrapped for caching.
   */
  private Provider<BuzzAdBenefitConfig> benefitConfigProvider;

  private Provider<Context> contextProvider;

  private Provider<String> appIdProvider;

  /**
   * On every get() this calls the module's DataStore method with the context and app id taken from
   * the instance providers; the potto and pedometer state use case providers both capture it.
   */
  private Provider<DataStore> dataStoreProvider;

  private Provider<PottoStateUseCase> pottoStateUseCase;

  /**
   * Provider-based tracker for the pedometer ViewModels, separate from createPopEventTracker,
   * which serves direct field injection.
   */
  private Provider<PopEventTracker> popEventTracker;

  private Provider<String> unitIdProvider;

  private Provider<PedometerStateUseCase> pedometerStateUseCase;

  /**
   * Stores the values that the create and inject methods read directly, then builds the provider
   * graph; buzzAdBenefitConfig is not kept as a field and reaches the graph only through
   * benefitConfigProvider.
   */
  private DaggerPopComponent(
      PopModule popModuleParam,
      Context context,
      String unitId,
      String appId,
      PopConfig popConfig,
      BuzzAdBenefitConfig buzzAdBenefitConfig,
      PrivacyPolicyUseCase privacyPolicyUseCase,
      FeedConfig feedConfig,
      FeedHandler feedHandler,
      Retrofit retrofit) {
    this.appId = appId;
    this.popConfig = popConfig;
    this.feedHandler = feedHandler;
    this.context = context;
    this.popModule = popModuleParam;
    this.unitId = unitId;
    this.retrofit = retrofit;
    this.privacyPolicyUseCase = privacyPolicyUseCase;
    // Running init inside the constructor means all providers exist before create returns the
    // component, so pedometerComponent() and pottoComponent() can never see an unassigned
    // provider.
    init(
        popModuleParam,
        context,
        unitId,
        appId,
        popConfig,
        buzzAdBenefitConfig,
        privacyPolicyUseCase,
        feedConfig,
        feedHandler,
        retrofit);
  }

  /**
   * Each call returns a new factory; it is the only way to obtain a component because the
   * constructor is private.
   */
  public static PopComponent.Factory factory() {
    return new PopComponentFactoryImpl();
  }

  /**
   * The instance providers come first because the DataStore, tracker and state use case factories
   * capture them when created. Assigning dataStoreProvider after the state use case factories
   * would hand them a null provider.
   */
  @SuppressWarnings("unchecked")
  private void init(
      final PopModule popModuleParam,
      final Context context,
      final String unitId,
      final String appId,
      final PopConfig popConfig,
      final BuzzAdBenefitConfig buzzAdBenefitConfig,
      final PrivacyPolicyUseCase privacyPolicyUseCase,
      final FeedConfig feedConfig,
      final FeedHandler feedHandler,
      final Retrofit retrofit) {
    this.unitIdProvider = InstanceFactory.create(unitId);
    this.benefitConfigProvider = InstanceFactory.create(buzzAdBenefitConfig);
    this.contextProvider = InstanceFactory.create(context);
    this.appIdProvider = InstanceFactory.create(appId);
    // Provider-based twin of createDataStore, using the same module with the context and app id
    // providers.
    this.dataStoreProvider =
        PopModule_ProvideDataStoreFactory.create(popModuleParam, contextProvider, appIdProvider);
    this.pottoStateUseCase = PottoStateUseCase_Factory.create(dataStoreProvider);
    this.popEventTracker = PopEventTracker_Factory.create(unitIdProvider);
    this.pedometerStateUseCase = PedometerStateUseCase_Factory.create(dataStoreProvider);
  }

  @Override
  public BuzzAdInAppPopUseCase buzzAdInAppPopUseCase() {
    // Every call builds a new chain: a local data source over a fresh DataStore call, a repository
    // around it, then the use case.
    return new BuzzAdInAppPopUseCase(createInAppPopStateUseCase(), unitId);
  }

  @Override
  public BuzzAdPop buzzAdPop() {
    // Builds BuzzAdPop through its constructor, then injectBuzzAdPop sets its fields again with
    // separately created objects. One call reaches provideDataStore 14 times. Building the
    // constructor arguments accounts for 9: 1 direct, 2 in the custom preview message chain, 1 in
    // the tutorial chain, 4 inside showPopUseCase and 1 in the opt-in manager. Field injection
    // adds the other 5.
    return injectBuzzAdPop(
        BuzzAdPop_Factory.newInstance(
            context,
            appId,
            popConfig,
            createDataStore(),
            feedHandler,
            createCustomPreviewMessageUseCase(),
            createTutorialUseCase(),
            showPopUseCase(),
            createBuzzAdPopOptInManager()));
  }

  @Override
  public PedometerComponent.Factory pedometerComponent() {
    // Each call yields a new factory, and each create yields a new subcomponent whose ViewModel
    // providers read this component's shared providers.
    return new PedometerComponentFactoryImpl();
  }

  @Override
  public PopConfig popConfig() {
    // Returns the one PopConfig given at creation rather than constructing a new object.
    return popConfig;
  }

  @Override
  public PottoComponent.Factory pottoComponent() {
    return new PottoComponentFactoryImpl();
  }

  @Override
  public PrivacyPolicyManager privacyPolicyManager() {
    // Builds a new manager per call around the single PrivacyPolicyUseCase given at creation.
    return new PrivacyPolicyManager(privacyPolicyUseCase);
  }

  @Override
  public ShowPopUseCase showPopUseCase() {
    // Builds a new use case per call. Its arguments reach provideDataStore 4 times: 1 direct, 2
    // through the custom preview message use case and 1 through the interval policy.
    return new ShowPopUseCase(
        context,
        unitId,
        feedHandler,
        createDataStore(),
        popConfig,
        createCustomPreviewMessageUseCase(),
        createPopIntervalPolicy(),
        privacyPolicyUseCase);
  }

  /**
   * The inject methods fill fields of objects the caller or framework has already constructed;
   * each delegates to a helper that returns the same instance.
   */
  @Override
  public void inject(BuzzAdPop buzzAdPop) {
    injectBuzzAdPop(buzzAdPop);
  }

  @Override
  public void inject(PopContentActivity popContentActivity) {
    injectPopContentActivity(popContentActivity);
  }

  @Override
  public void inject(OptInAndShowPopActivity optInAndShowPopActivity) {
    injectOptInAndShowPopActivity(optInAndShowPopActivity);
  }

  @Override
  public void inject(PopNotificationReceiver popNotificationReceiver) {
    injectPopNotificationReceiver(popNotificationReceiver);
  }

  @Override
  public void inject(DefaultPopHeaderViewAdapter defaultPopHeaderViewAdapter) {
    injectDefaultPopHeaderViewAdapter(defaultPopHeaderViewAdapter);
  }

  @Override
  public void inject(PedometerPopHeaderViewAdapter pedometerPopHeaderViewAdapter) {
    injectPedometerPopHeaderViewAdapter(pedometerPopHeaderViewAdapter);
  }

  private InAppPopStateUseCase createInAppPopStateUseCase() {
    return new InAppPopStateUseCase(createInAppPopStateRepositoryImpl());
  }

  /**
   * Used only for PopContentActivity; the pedometer ViewModels instead get their use case from the
   * pedometerStateUseCase provider.
   */
  private PedometerStateUseCase createPedometerStateUseCase() {
    return new PedometerStateUseCase(createDataStore());
  }

  /**
   * Used for field injection into the content activity, the notification receiver and
   * PottoFragment, with a new tracker each time.
   */
  private PopEventTracker createPopEventTracker() {
    return new PopEventTracker(unitId);
  }

  /**
   * Needed only by the potto subcomponent, which injects it into PottoFragment.
   */
  private PopFeedbackHandler createPopFeedbackHandler() {
    return PopModule_ProvidePopFeedbackHandlerFactory.providePopFeedbackHandler(
        popModule, popConfig);
  }

  /**
   * Combines a fresh DataStore, the module's remote pop config and the given PopConfig.
   */
  private PopIntervalPolicy createPopIntervalPolicy() {
    return new PopIntervalPolicy(
        createDataStore(),
        PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule),
        popConfig);
  }

  private PottoStateUseCase createPottoStateUseCase() {
    return new PottoStateUseCase(createDataStore());
  }

  /**
   * Tutorial state comes from a DataStore-backed local source read alongside the module's remote
   * pop config.
   */
  private TutorialRepositoryImpl createTutorialRepositoryImpl() {
    return new TutorialRepositoryImpl(
        createTutorialStateLocalDataSource(),
        PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
  }

  private TutorialStateLocalDataSource createTutorialStateLocalDataSource() {
    return new TutorialStateLocalDataSource(createDataStore());
  }

  private TutorialUseCase createTutorialUseCase() {
    return new TutorialUseCase(createTutorialRepositoryImpl());
  }

  private BuzzAdPopOptInManager createBuzzAdPopOptInManager() {
    return new BuzzAdPopOptInManager(createDataStore());
  }

  private CustomPreviewMessageConfigLocalDataSource
      createCustomPreviewMessageConfigLocalDataSource() {
    return new CustomPreviewMessageConfigLocalDataSource(createDataStore());
  }

  private CustomPreviewMessageConfigRemoteDataSource
      createCustomPreviewMessageConfigRemoteDataSource() {
    return new CustomPreviewMessageConfigRemoteDataSource(createCustomPreviewMessageHttpClient());
  }

  /**
   * The module turns the given Retrofit into the HTTP client used by the remote config source.
   */
  private CustomPreviewMessageHttpClient createCustomPreviewMessageHttpClient() {
    return PopModule_ProvideCustomPreviewMessageHttpClientFactory
        .provideCustomPreviewMessageHttpClient(popModule, retrofit);
  }

  /**
   * Merges four inputs: remote config over the HTTP client, local state and local config each over
   * their own DataStore call, and the module's remote pop config.
   */
  private CustomPreviewMessageRepositoryImpl createCustomPreviewMessageRepositoryImpl() {
    return new CustomPreviewMessageRepositoryImpl(
        createCustomPreviewMessageConfigRemoteDataSource(),
        createCustomPreviewMessageStateLocalDataSource(),
        createCustomPreviewMessageConfigLocalDataSource(),
        PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
  }

  private CustomPreviewMessageStateLocalDataSource
      createCustomPreviewMessageStateLocalDataSource() {
    return new CustomPreviewMessageStateLocalDataSource(createDataStore());
  }

  private CustomPreviewMessageUseCase createCustomPreviewMessageUseCase() {
    return new CustomPreviewMessageUseCase(unitId, createCustomPreviewMessageRepositoryImpl());
  }

  /**
   * Top-level paths obtain a DataStore only here. Every call goes back to the module with the
   * stored context and app id, so whether callers share one store depends on PopModule.
   */
  private DataStore createDataStore() {
    return PopModule_ProvideDataStoreFactory.provideDataStore(popModule, context, appId);
  }

  private InAppPopStateLocalDataSource createInAppPopStateLocalDataSource() {
    return new InAppPopStateLocalDataSource(createDataStore());
  }

  private InAppPopStateRepositoryImpl createInAppPopStateRepositoryImpl() {
    return new InAppPopStateRepositoryImpl(createInAppPopStateLocalDataSource());
  }

  /**
   * Serves both buzzAdPop(), right after construction, and inject(BuzzAdPop) for an instance built
   * elsewhere. The objects it sets are separate from any passed to a constructor.
   */
  private BuzzAdPop injectBuzzAdPop(BuzzAdPop instance) {
    BuzzAdPop_MembersInjector.injectAppId(instance, appId);
    BuzzAdPop_MembersInjector.injectPopConfig(instance, popConfig);
    BuzzAdPop_MembersInjector.injectFeedHandler(instance, feedHandler);
    BuzzAdPop_MembersInjector.injectDataStore(instance, createDataStore());
    BuzzAdPop_MembersInjector.injectCustomPreviewMessageUseCase(
        instance, createCustomPreviewMessageUseCase());
    BuzzAdPop_MembersInjector.injectTutorialUseCase(instance, createTutorialUseCase());
    BuzzAdPop_MembersInjector.injectBuzzAdPopOptInManager(instance, createBuzzAdPopOptInManager());
    return instance;
  }

  private PopContentActivity injectPopContentActivity(PopContentActivity instance) {
    PopContentActivity_MembersInjector.injectPopConfig(instance, popConfig);
    PopContentActivity_MembersInjector.injectPedometerStateUseCase(
        instance, createPedometerStateUseCase());
    PopContentActivity_MembersInjector.injectPottoStateUseCase(instance, createPottoStateUseCase());
    PopContentActivity_MembersInjector.injectPopEventTracker(instance, createPopEventTracker());
    PopContentActivity_MembersInjector.injectPopUnitId(instance, unitId);
    return instance;
  }

  private OptInAndShowPopActivity injectOptInAndShowPopActivity(
      OptInAndShowPopActivity instance) {
    // Calls buzzAdPop(), so every injected activity gets a whole new BuzzAdPop with its own use
    // cases and 14 DataStore requests.
    OptInAndShowPopActivity_MembersInjector.injectBuzzAdPop(instance, buzzAdPop());
    return instance;
  }

  private PopNotificationReceiver injectPopNotificationReceiver(PopNotificationReceiver instance) {
    PopNotificationReceiver_MembersInjector.injectPopEventTracker(instance, createPopEventTracker());
    return instance;
  }

  private DefaultPopHeaderViewAdapter injectDefaultPopHeaderViewAdapter(
      DefaultPopHeaderViewAdapter instance) {
    DefaultPopHeaderViewAdapter_MembersInjector.injectPopConfig(instance, popConfig);
    // Remote pop config is fetched from the module at injection time, not held by the component.
    DefaultPopHeaderViewAdapter_MembersInjector.injectPopRemoteConfig(instance,
        PopModule_ProvidePopRemoteConfigFactory.providePopRemoteConfig(popModule));
    return instance;
  }

  private PedometerPopHeaderViewAdapter injectPedometerPopHeaderViewAdapter(
      PedometerPopHeaderViewAdapter instance) {
    PedometerPopHeaderViewAdapter_MembersInjector.injectPopConfig(instance, popConfig);
    return instance;
  }

  /**
   * Static nested class: it needs no outer instance because it is what creates the component.
   */
  private static final class PopComponentFactoryImpl implements PopComponent.Factory {
    @Override
    public PopComponent create(
        Context context,
        String unitId,
        String appId,
        PopConfig popConfig,
        BuzzAdBenefitConfig buzzAdBenefitConfig,
        PrivacyPolicyUseCase privacyPolicyUseCase,
        FeedConfig feedConfig,
        FeedHandler feedHandler,
        Retrofit retrofit) {
      // Each check throws a NullPointerException on a null argument, so the component never holds
      // a null input.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(unitId);
      Preconditions.checkNotNull(appId);
      Preconditions.checkNotNull(popConfig);
      Preconditions.checkNotNull(buzzAdBenefitConfig);
      Preconditions.checkNotNull(privacyPolicyUseCase);
      Preconditions.checkNotNull(feedConfig);
      Preconditions.checkNotNull(feedHandler);
      Preconditions.checkNotNull(retrofit);
      return new DaggerPopComponent(
          new PopModule(),
          context,
          unitId,
          appId,
          popConfig,
          buzzAdBenefitConfig,
          privacyPolicyUseCase,
          feedConfig,
          feedHandler,
          retrofit);
    }
  }

  /**
   * This and the classes below are inner classes, so subcomponents can reach the outer component's
   * fields and providers through DaggerPopComponent.this.
   */
  private final class PedometerComponentFactoryImpl implements PedometerComponent.Factory {
    @Override
    public PedometerComponent create() {
      return new PedometerComponentImpl();
    }
  }

  private final class PottoComponentFactoryImpl implements PottoComponent.Factory {
    @Override
    public PottoComponent create() {
      return new PottoComponentImpl();
    }
  }

  /**
   * Serves pedometer screens: one config provider feeds three ViewModel providers, which are
   * registered by class for ViewModelFactory.
   */
  private final class PedometerComponentImpl implements PedometerComponent {
    private Provider<PedometerConfig> pedometerConfigProvider;

    private Provider<PedometerViewModel> pedometerViewModelProvider;

    private Provider<PedometerHistoryViewModel> pedometerHistoryViewModelProvider;

    private Provider<PedometerRewardBottomSheetViewModel> pedometerRewardBottomSheetViewModelProvider;

    private PedometerComponentImpl() {

      initialize();
    }

    /**
     * The builder is sized for exactly three entries. The raw Provider casts let each typed
     * provider sit under the shared Provider<ViewModel> value type.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
      return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(3)
          .put(PedometerViewModel.class, (Provider) pedometerViewModelProvider)
          .put(PedometerHistoryViewModel.class, (Provider) pedometerHistoryViewModelProvider)
          .put(
              PedometerRewardBottomSheetViewModel.class,
              (Provider) pedometerRewardBottomSheetViewModelProvider)
          .build();
    }

    /**
     * Each injection gets a new map and factory, but the map values are the same provider fields,
     * so all screens of one subcomponent build ViewModels through the same wiring.
     */
    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    private PedometerFragment injectPedometerFragment(PedometerFragment instance) {
      PedometerFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
      PedometerFragment_MembersInjector.injectPedometerConfig(instance, pedometerConfig());
      PedometerFragment_MembersInjector.injectPopConfig(instance, DaggerPopComponent.this.popConfig);
      return instance;
    }

    private PedometerHistoryFragment injectPedometerHistoryFragment(
        PedometerHistoryFragment instance) {
      PedometerHistoryFragment_MembersInjector.injectViewModelFactory(
          instance, viewModelFactory());
      PedometerHistoryFragment_MembersInjector.injectPedometerConfig(
          instance, pedometerConfig());
      PedometerHistoryFragment_MembersInjector.injectPopConfig(
          instance, DaggerPopComponent.this.popConfig);
      return instance;
    }

    private PedometerRewardBottomSheet injectPedometerRewardBottomSheet(
        PedometerRewardBottomSheet instance) {
      PedometerRewardBottomSheet_MembersInjector.injectViewModelFactory(
          instance, viewModelFactory());
      // Unlike the two fragments, the bottom sheet receives no PopConfig.
      PedometerRewardBottomSheet_MembersInjector.injectPedometerConfig(
          instance, pedometerConfig());
      return instance;
    }

    @Override
    public PedometerConfig pedometerConfig() {
      // Computed from the outer unit id on every call, apart from pedometerConfigProvider, which
      // the ViewModels use.
      return PedometerModule_ProvidePedometerConfigFactory.providePedometerConfig(
          DaggerPopComponent.this.unitId);
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Assigned first because all three ViewModel factories capture it when created.
      this.pedometerConfigProvider =
          PedometerModule_ProvidePedometerConfigFactory.create(
              DaggerPopComponent.this.unitIdProvider);
      // Both screen ViewModels take the same four inputs, while the bottom sheet ViewModel below
      // takes only the config.
      this.pedometerViewModelProvider =
          PedometerViewModel_Factory.create(
              pedometerConfigProvider,
              DaggerPopComponent.this.popEventTracker,
              DaggerPopComponent.this.unitIdProvider,
              DaggerPopComponent.this.pedometerStateUseCase);
      this.pedometerHistoryViewModelProvider =
          PedometerHistoryViewModel_Factory.create(
              pedometerConfigProvider,
              DaggerPopComponent.this.popEventTracker,
              DaggerPopComponent.this.unitIdProvider,
              DaggerPopComponent.this.pedometerStateUseCase);
      this.pedometerRewardBottomSheetViewModelProvider =
          PedometerRewardBottomSheetViewModel_Factory.create(pedometerConfigProvider);
    }

    @Override
    public void inject(PedometerFragment pedometerFragment) {
      injectPedometerFragment(pedometerFragment);
    }

    @Override
    public void inject(PedometerHistoryFragment pedometerHistoryFragment) {
      injectPedometerHistoryFragment(pedometerHistoryFragment);
    }

    @Override
    public void inject(PedometerRewardBottomSheet pedometerRewardBottomSheet) {
      injectPedometerRewardBottomSheet(pedometerRewardBottomSheet);
    }
  }

  /**
   * Serves PottoFragment: a lottery API chain and an ad loader both feed the single PottoViewModel
   * provider.
   */
  private final class PottoComponentImpl implements PottoComponent {
    private Provider<PottoConfig> pottoConfigProvider;

    private Provider<Retrofit> lotteryRetrofitProvider;

    private Provider<LotteryServiceApi> lotteryServiceApiProvider;

    private Provider<LotteryRemoteDataSource> lotteryRemoteDataSourceProvider;

    private Provider<LotteryRepositoryImpl> lotteryRepositoryProvider;

    private Provider<LotteryUseCase> lotteryUseCaseProvider;

    private Provider<PottoMapper> pottoMapperProvider;

    private Provider<NativeAdLoader> nativeAdLoaderProvider;

    private Provider<PottoViewModel> pottoViewModelProvider;

    private PottoComponentImpl() {

      initialize();
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel() {
      // With only one ViewModel, an immutable singleton map takes the place of MapBuilder.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
          PottoViewModel.class, (Provider) pottoViewModelProvider);
    }

    private ViewModelFactory viewModelFactory() {
      return new ViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    private PottoFragment injectPottoFragment(PottoFragment instance) {
      // The feedback handler and tracker come from the outer component's create methods, built
      // anew on each injection.
      PottoFragment_MembersInjector.injectPopFeedbackHandler(instance, createPopFeedbackHandler());
      PottoFragment_MembersInjector.injectPopEventTracker(instance, createPopEventTracker());
      PottoFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
      return instance;
    }

    /**
     * Assignments follow dependency order: each factory captures providers assigned above it, so
     * moving one above its inputs would capture null.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {
      this.pottoConfigProvider =
          PottoModule_ProvidePottoConfigFactory.create(
              DaggerPopComponent.this.unitIdProvider, DaggerPopComponent.this.benefitConfigProvider);
      // Lottery calls use a Retrofit that the potto module builds from the context, not the
      // component's retrofit.
      this.lotteryRetrofitProvider =
          PottoModule_ProvideLotteryRetrofitFactory.create(DaggerPopComponent.this.contextProvider);
      this.lotteryServiceApiProvider =
          LotteryModule_ProvideLotteryServiceApiFactory.create(lotteryRetrofitProvider);
      // The lottery mapper factory takes no inputs.
      this.lotteryRemoteDataSourceProvider =
          LotteryRemoteDataSource_Factory.create(
              lotteryServiceApiProvider, LotteryMapper_Factory.create());
      this.lotteryRepositoryProvider =
          LotteryRepositoryImpl_Factory.create(lotteryRemoteDataSourceProvider);
      this.lotteryUseCaseProvider = LotteryUseCase_Factory.create(lotteryRepositoryProvider);
      this.pottoMapperProvider = PottoMapper_Factory.create(DaggerPopComponent.this.contextProvider);
      // The ad loader depends only on the potto config, which is itself built from the unit id and
      // the benefit config.
      this.nativeAdLoaderProvider = PottoModule_ProvidePottoAdLoaderFactory.create(pottoConfigProvider);
      this.pottoViewModelProvider =
          PottoViewModel_Factory.create(
              pottoConfigProvider,
              lotteryUseCaseProvider,
              DaggerPopComponent.this.pottoStateUseCase,
              pottoMapperProvider,
              nativeAdLoaderProvider,
              DaggerPopComponent.this.unitIdProvider);
    }

    @Override
    public void inject(PottoFragment pottoFragment) {
      injectPottoFragment(pottoFragment);
    }
  }
}
