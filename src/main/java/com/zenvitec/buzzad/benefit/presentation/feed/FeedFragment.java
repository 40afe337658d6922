/*
 * Shows a two-page feed, with an ad tab and a shopping tab in a ViewPager under an app bar that
 * holds header views, an optional banner, an opt-in button and reward notifications. init injects
 * dependencies, stores the config and auth data and runs the view-dependent setup. onViewCreated
 * repeats that setup, and onAttachFragment initializes each tab fragment when the pager attaches
 * it. One shared scrollListener passes tab scroll events on to the header, the overlay banner and
 * the opt-in button. Rewards from both tabs are summed into the view model's total reward, which
 * redraws the header. Lifecycle callbacks track the first open, the stay duration and privacy
 * consent.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey;
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdView;
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabCpsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.dagger.base.Injection;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Registered as the native ad event listener on both tab fragments; the five ad callbacks at the
 * end of the class have empty bodies, so ad events cause no action here.
 */
public class FeedFragment extends Fragment implements NativeAdView.OnNativeAdEventListener {

    /**
     * Called from init and from refresh with the result of shouldShowProfileHeader, which needs
     * both a profile that lacks information and a config with the profile banner enabled.
     */
    public interface FeedEventListener {
        void onFeedInit(boolean hasProfileHeader);
    }

    /**
     * overlayCount and offset come from the tab fragments; the opt-in button and the overlay
     * banner logic act on overlayCount only.
     */
    public interface FeedScrollListener {
        void onScroll(int overlayCount, int offset);
    }

    private static final String TAG = "FeedFragment";

    /**
     * Bundle keys for the state that onCreate reads back; they are written only once a config
     * exists.
     */
    private static final String KEY_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG";
    private static final String KEY_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_ENTRY_POINT";
    private static final String KEY_FEED_AUTH_DATA = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_AUTH_DATA";

    /**
     * These four fields stay null until init injects them, which is why eventTracker,
     * privacyPolicyManager and optInAndShowCommand are null-checked before use.
     */
    @AppId
    @Inject
    String appId;
    @Inject
    PrivacyPolicyManager privacyPolicyManager;
    @Inject
    OptInAndShowCommand optInAndShowCommand;
    @Inject
    FeedEventTracker eventTracker;

    private FeedConfig config;
    private EntryPoint entryPoint;

    /**
     * Kept so each tab subscribes to reward updates at most once per FeedFragment instance, even
     * though initAdTab and initCpsTab can run from both init and onAttachFragment.
     */
    private Observer<Integer> adTotalRewardObserver;
    private Observer<Integer> cpsTotalRewardObserver;
    private FeedViewModel viewModel;

    private ViewPager viewPager;
    private FeedHeaderViewAdapter headerViewAdapter;
    private ViewGroup firstHeaderLayout;
    private ViewGroup secondHeaderLayout;
    private ViewGroup notificationLayout;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private FeedTabFragment adTabFragment;
    private FeedTabFragment cpsTabFragment;
    private OptInAndShowPopButton optInButton;

    /**
     * Set when an overlay show animation ends; slideOutFromTop refuses to run while it is null or
     * less than 2000 ms old.
     */
    private Long lastShownTime;

    private View headerView;
    private View paddingView;

    /**
     * Created lazily and reused so addOffsetListener always adds the same instance.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = null;
    private FeedScrollListener headerScrollListener = null;
    private FeedScrollListener overlayScrollListener = null;
    private FeedEventListener eventListener = null;
    /**
     * The one scroll listener handed to both tabs. headerScrollListener is set by
     * setFeedHeaderAnimationSettings and overlayScrollListener only when an overlay banner loads,
     * so either may be null.
     */
    private final FeedScrollListener scrollListener = new FeedScrollListener() {
        @Override
        public void onScroll(int overlayCount, int offset) {
            if (headerScrollListener != null) {
                headerScrollListener.onScroll(overlayCount, offset);
            }
            if (overlayScrollListener != null) {
                overlayScrollListener.onScroll(overlayCount, offset);
            }
            if (optInButton != null) {
                optInButton.onScroll(overlayCount);
            }
        }
    };

    private FeedBannerAdView bannerAdView;
    private FeedAuthData authData;
    /**
     * stayDuration adds up foreground time in milliseconds over every resume/pause pair, using
     * resumeTime as the start mark, and is reported from onDestroyView.
     */
    private long resumeTime;
    private long stayDuration = 0L;
    /**
     * Not written to the saved state, so a recreated fragment instance starts with false again.
     */
    private boolean firstOpenTracked = false;

    /**
     * Initialize FeedFragment
     */
    public void init(Context context, String unitId) {
        // Resolves the unit's FeedConfig from the global config and runs the full init with no
        // event listener and no entry point; the context argument is not read.
        FeedConfig config = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(unitId, FeedConfig.class);
        init(config);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // The pager's adapter creates these tab fragments, or the FragmentManager restores them;
        // each is captured and initialized with the current config as it attaches. Tabs already
        // attached when init runs are covered by initTabs instead.
        if (fragment instanceof FeedTabAdFragment) {
            this.adTabFragment = (FeedTabFragment) fragment;
            initAdTab(this.config);
        } else if (fragment instanceof FeedTabCpsFragment) {
            this.cpsTabFragment = (FeedTabFragment) fragment;
            initCpsTab(this.config);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fields are restored before super.onCreate so they are already set if restored child
        // tab fragments are attached during it and reach onAttachFragment.
        if (savedInstanceState != null) {
            config = (FeedConfig) savedInstanceState.getSerializable(KEY_FEED_CONFIG);
            entryPoint = savedInstanceState.getParcelable(KEY_ENTRY_POINT);
            authData = (FeedAuthData) savedInstanceState.getSerializable(KEY_FEED_AUTH_DATA);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caches the views that setupFeed, the banner code and the notification code dereference,
        // so those paths depend on this having run.
        View view = inflater.inflate(R.layout.bz_fragment_feed, container, false);
        viewPager = view.findViewById(R.id.feedViewPager);
        tabLayout = view.findViewById(R.id.feedTabLayout);
        appBarLayout = view.findViewById(R.id.feedAppBarLayout);
        paddingView = view.findViewById(R.id.paddingView);
        firstHeaderLayout = view.findViewById(R.id.feedFirstHeaderLayout);
        secondHeaderLayout = view.findViewById(R.id.feedSecondHeaderLayout);
        notificationLayout = view.findViewById(R.id.feedNotificationLayout);
        optInButton = view.findViewById(R.id.optInAndShowPopButton);
        return view;
    }

    @Override
    public void onDestroy() {
        // onDestroyView runs earlier in the lifecycle and has already destroyed and cleared any
        // banner it found, in which case the null check makes this a no-op.
        super.onDestroy();

        if (bannerAdView != null) {
            bannerAdView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // stayDuration is never reset, so if the view is destroyed more than once, each report
        // carries the running total.
        trackStayDuration();

        if (headerViewAdapter != null) {
            headerViewAdapter.onDestroyView();
        }

        // Clearing the field matters because loadBanner returns early while bannerAdView is set;
        // without it a recreated view would never get a banner.
        if (bannerAdView != null) {
            bannerAdView.onDestroy();
            bannerAdView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // calculate stay duration
        long elapsedDuration = System.currentTimeMillis() - resumeTime;
        // Math.max drops negative spans when the wall clock moves backwards; for example, resume
        // at 10000 and pause at 13500 adds 3500.
        stayDuration += Math.max(elapsedDuration, 0L);

        // pause banner
        if (bannerAdView != null) {
            bannerAdView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // record resume time
        resumeTime = System.currentTimeMillis();

        // If init has not injected eventTracker yet, nothing is sent and the flag stays false, so
        // a later resume tries again.
        trackFirstOpen();

        // resume banner
        if (bannerAdView != null) {
            bannerAdView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without a config nothing is saved, and onCreate then leaves config, entryPoint and
        // authData null. entryPoint may be null even when config is saved.
        if (config != null) {
            outState.putSerializable(KEY_FEED_CONFIG, config);
            outState.putParcelable(KEY_ENTRY_POINT, entryPoint);
            outState.putSerializable(KEY_FEED_AUTH_DATA, authData);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Shows the consent UI on every start while consent is not granted and a view model
        // exists; a grant comes back through onConsentChanged and refreshes the tabs.
        showConsentIfNeeded();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Consent that is still not granted when the fragment stops is explicitly revoked.
        revokeConsentIfNeeded();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls return early while config is null, so with no init and no saved state this
        // does nothing until init runs.
        initViewModel();
        setupFeed();
    }

    private void trackFirstOpen() {
        if (eventTracker != null && !firstOpenTracked) {
            Map<String, Object> attributes = new HashMap<>();
            // Both attributes are always put, with "" written when the entry point or its unit id
            // is missing.
            if (entryPoint == null) {
                attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), "");
            } else {
                attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT.toString(), entryPoint.getName());
            }
            if (entryPoint != null && entryPoint.getUnitId() != null) {
                attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), entryPoint.getUnitId());
            } else {
                attributes.put(FeedEventTracker.EventAttributeKey.ENTRY_POINT_UNIT_ID.toString(), "");
            }
            eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CREATE, FeedEventTracker.EventName.FIRST_OPEN, attributes);

            firstOpenTracked = true;
        }
    }

    /**
     * Set animations of feed header.
     */
    public void setFeedHeaderAnimationSettings(FeedScrollListener listener, int minimumHeight) {
        // Assigned before the checks, so passing null also clears the header listener. Tabs always
        // report to scrollListener, which forwards to whatever is stored here.
        this.headerScrollListener = listener;
        if (isAdded()) {
            paddingView.setMinimumHeight(minimumHeight);
        }
        // Registers scrollListener again on tabs that are already attached; a null listener skips
        // this step.
        if (adTabFragment != null && adTabFragment.isAdded() && listener != null) {
            adTabFragment.setFeedScrollListener(scrollListener);
        }
        // The shopping tab gets scroll events only with the tab UI enabled, matching initCpsTab,
        // which initializes it only in that case.
        if (config != null && config.isTabUiEnabled() && cpsTabFragment != null && cpsTabFragment.isAdded() && listener != null) {
            cpsTabFragment.setFeedScrollListener(scrollListener);
        }
    }

    /**
     * Set animations of feed header.
     */
    public void setFeedHeaderAnimationSettings(AppBarLayout.OnOffsetChangedListener listener, int minimumHeight) {
        // Dereferences appBarLayout directly, so it must be called after onCreateView. The
        // listener is not stored, so nothing here removes it later.
        appBarLayout.addOnOffsetChangedListener(listener);
        if (isAdded()) {
            paddingView.setMinimumHeight(minimumHeight);
        }
    }

    public void init(FeedConfig config) {
        init(config, null, null);
    }

    /**
     * Requires the BuzzAdBenefit provider to be registered, or this throws IllegalStateException.
     * Injection runs first because appId, which goes into authData, comes from it. initViewModel
     * and setupFeed each return early when the activity, the fragment's attachment or its view is missing,
     * and onViewCreated repeats both once the view exists, so init may be called before or after
     * the view is created.
     */
    public void init(FeedConfig config, FeedEventListener eventListener, EntryPoint entryPoint) {
        // The provider is read from the global Injection map under
        // BuzzAdBenefitProviderKey.providerKey and cast to FeedComponentProvider.
        FeedComponentProvider feedComponentProvider = (FeedComponentProvider) Injection.INSTANCE.getProviderMap().get(BuzzAdBenefitProviderKey.providerKey);
        if (feedComponentProvider == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }
        feedComponentProvider.getFeedComponent(config).inject(this);

        this.config = config;
        this.eventListener = eventListener;
        // Captures the auth token and user profile as they are at this moment; the same snapshot
        // is saved and restored across recreation and passed to the tabs and the view model
        // factory.
        this.authData = new FeedAuthData(appId, BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken(), BuzzAdBenefitBase.getInstance().core.getUserProfile());
        this.entryPoint = entryPoint;
        initViewModel();
        setupFeed();
        // Reaches only tabs already attached; tabs attached later are initialized in
        // onAttachFragment.
        initTabs(config);
        notifyFeedInit();
    }

    // Reloads the tabs that are attached and notifies the feed listener again
    private void refresh() {
        if (adTabFragment != null && adTabFragment.isAdded()) {
            adTabFragment.refresh();
        }
        // config is non-null here because both callers, a consent grant and closing the profile
        // header, are wired up only after config is set: showConsentIfNeeded needs the view model,
        // and the header needs addHeaderViews.
        if (cpsTabFragment != null && cpsTabFragment.isAdded() && config.isTabUiEnabled()) {
            cpsTabFragment.refresh();
        }
        notifyFeedInit();
    }

    private void notifyFeedInit() {
        if (eventListener != null) {
            eventListener.onFeedInit(shouldShowProfileHeader());
        }
    }

    /**
     * Each attached tab is told the app bar moved; the offset value is not passed on.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (adTabFragment != null && adTabFragment.isAdded()) {
            adTabFragment.notifyAppBarOffsetChanged();
        }
        if (cpsTabFragment != null && cpsTabFragment.isAdded()) {
            cpsTabFragment.notifyAppBarOffsetChanged();
        }
    }

    /**
     * Registers only once per app bar, even though setupFeed runs from both init and onViewCreated;
     * AppBarLayout ignores a listener that is already added.
     */
    private void addOffsetListener() {
        if (offsetListener == null) {
            offsetListener = (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset);
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    private void setupViewPager() {
        // Builds a new adapter every time setupFeed runs. The two added listeners keep the tab
        // strip and the pager in sync in both directions.
        viewPager.setAdapter(createPagerAdapter());
        // With only two pages, a limit of 2 keeps both tab fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Opens the shopping page when there are CPS ads but no feed items. This happens before
        // the tracking listener below is added, so the jump is not reported as a tab click.
        if (!viewModel.hasFeedItems() && viewModel.hasCpsAds()) {
            viewPager.setCurrentItem(1);
        }
        // onPageSelected fires for swipes and for tab taps routed through
        // ViewPagerOnTabSelectedListener, and both are reported by trackTabClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                trackTabClick(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private FragmentPagerAdapter createPagerAdapter() {
        // Position 1 is the shopping tab and any other position is the ad tab, which are the two
        // classes onAttachFragment recognizes. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the
        // visible page reach the resumed state.
        return new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) {
                    return new FeedTabCpsFragment();
                }
                return new FeedTabAdFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
    }

    private void styleTabs(FeedConfig config) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The selected colour is the theme primary unless the config names a colour resource that
        // resolves. An unresolvable resource is logged and leaves the theme colour in place.
        int tabColorInt = new ZenvitecTheme().getZenvitecColorPrimary(context);
        if (config.getTabSelectedColor() != null) {
            try {
                tabColorInt = ContextCompat.getColor(context, config.getTabSelectedColor());
            } catch (Resources.NotFoundException e) {
                BuzzLog.d(TAG, e);
            }
        }

        int defaultColorInt;
        try {
            // The unselected colour comes from the config, falling back to bz_feed_tab_color when
            // the resource cannot be found.
            defaultColorInt = ContextCompat.getColor(context, config.getTabDefaultColor());
        } catch (Resources.NotFoundException e) {
            BuzzLog.d(TAG, e);
            defaultColorInt = ContextCompat.getColor(context, R.color.bz_feed_tab_color);
        }

        // ColorStateList takes the first matching state: a selected tab gets tabColorInt, and any
        // other tab (the negated attribute means not selected) gets defaultColorInt.
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_selected};
        int[] colors = new int[]{tabColorInt, defaultColorInt};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        tabLayout.setSelectedTabIndicatorColor(tabColorInt);
        tabLayout.setTabTextColors(colorStateList);
        tabLayout.setTabIconTint(colorStateList);
        tabLayout.setBackgroundResource(config.getTabBackgroundResId());

        // Custom texts come from the config, or else from two default strings for the ad and
        // shopping tabs.
        String[] tabTextArray = config.getTabTextArray();
        if (tabTextArray == null) {
            tabTextArray = new String[]{
                    getResources().getString(R.string.bz_feed_tab_ad),
                    getResources().getString(R.string.bz_feed_tab_shopping)
            };
        }
        int[] tabIconResourceArray = new int[]{
                R.drawable.bz_ic_feed_tab_icon_ads,
                R.drawable.bz_ic_feed_tab_icon_shopping
        };

        // Loops over however many tabs the TabLayout holds. A tab gets text only if the array has
        // an entry at its index, and only the first two tabs get icons.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                if (i < tabTextArray.length) {
                    tab.setText(tabTextArray[i]);
                }
                if (i < 2) {
                    tab.setIcon(tabIconResourceArray[i]);
                }
            }
        }
    }

    private void updateOptInButton(FeedConfig feedConfig) {
        // The button is hidden when the command was not injected or is already enabled. Otherwise
        // it takes its text and click handling from the config's handler and stays visible until
        // observeOptInResult hides it.
        if (optInAndShowCommand == null || optInAndShowCommand.isEnabled()) {
            optInButton.hide();
            return;
        }
        OptInAndShowPopButtonHandler option = feedConfig.buildOptInAndShowPopButtonHandler();
        option.setOptInAndShowCommand(optInAndShowCommand);
        optInButton.setText(option.getOptInAndShowPopButtonText(requireContext()));
        optInButton.setOnClickListener(option::onOptInAndShowPopButtonClick);
        optInButton.show();
    }

    private void initViewModel() {
        FragmentActivity activity = getActivity();
        // An activity is required because the view model is scoped to it, and a view is required
        // because getViewLifecycleOwner throws when no view exists.
        if (activity == null || getView() == null) {
            return;
        }
        if (config == null) {
            return;
        }
        // authData is set together with config by init, and both are restored together in
        // onCreate.
        final FeedViewModelFactory factory = new FeedViewModelFactory(activity, config, authData.getAppId(), authData.getAuthToken(), authData.getUserProfie());
        viewModel = new ViewModelProvider(activity, factory).get(FeedViewModel.class);
        // The header is redrawn with each new total; createTotalRewardObserver writes the summed
        // tab rewards into this same LiveData.
        viewModel.getTotalReward().observe(getViewLifecycleOwner(), this::updateHeaderReward);
        observeBannerConfig();
        observeRewards();
        observeOptInResult();
        viewModel.requestBaseRewardIfAvailable();
    }

    private void updateHeaderReward(Integer totalReward) {
        if (headerViewAdapter != null) {
            // Rebinds the same header view that addHeaderViews created and first bound with 0.
            headerViewAdapter.onBindView(headerView, totalReward);
        }
    }

    private void observeBannerConfig() {
        viewModel.getBannerConfig().observe(getViewLifecycleOwner(), this::onBannerConfigChanged);
    }

    private void observeRewards() {
        viewModel.getReceivedBaseReward().observe(getViewLifecycleOwner(), this::showBaseRewardNotification);
        viewModel.getBridgePointReceivedBaseReward().observe(getViewLifecycleOwner(), this::showBridgePointReward);
    }

    private void observeOptInResult() {
        viewModel.getOptInAndShowPopSuccess().observe(getViewLifecycleOwner(), this::hideOptInButton);
    }

    private void setupFeed() {
        // Returns until the fragment is added, its view exists and a config is set; init and
        // onViewCreated both call this, so whichever comes last completes the setup.
        if (!isAdded() || getView() == null) {
            return;
        }
        if (config == null) {
            return;
        }
        // Order matters: the headers go in first, the tabs are styled, then the pager and app bar
        // listener are wired and the opt-in button is configured.
        addHeaderViews(config);
        styleTabs(config);
        setupViewPager();
        addOffsetListener();
        updateOptInButton(config);

        // Load the banner right away if its config is already available
        if (viewModel != null && viewModel.getBannerConfig().getValue() != null) {
            // A banner config that arrives later reaches loadBanner through onBannerConfigChanged.
            // If both paths fire, loadBanner ignores the second call because bannerAdView is
            // already set.
            loadBanner(config, viewModel.getBannerConfig().getValue());
        }
        if (config.isTabUiEnabled()) {
            // With the tab UI disabled, the visibility is left at whatever the layout gave the tab
            // strip.
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTabs(FeedConfig feedConfig) {
        initAdTab(feedConfig);
        initCpsTab(feedConfig);
    }

    private void initCpsTab(FeedConfig feedConfig) {
        // The shopping tab always gets the native ad listener, but it is initialized and
        // subscribed for rewards only with the tab UI enabled.
        if (cpsTabFragment == null) {
            return;
        }
        if (feedConfig.isTabUiEnabled()) {
            cpsTabFragment.init(feedConfig, scrollListener, authData);
        }
        cpsTabFragment.setOnNativeAdEventListener(this);
        if (cpsTotalRewardObserver == null && feedConfig.isTabUiEnabled()) {
            cpsTotalRewardObserver = createTotalRewardObserver();
            cpsTabFragment.observeTotalReward(cpsTotalRewardObserver);
        }
    }

    private void initAdTab(FeedConfig feedConfig) {
        if (adTabFragment == null) {
            return;
        }
        adTabFragment.init(feedConfig, scrollListener, authData);
        adTabFragment.setOnNativeAdEventListener(this);
        // The ad tab is always initialized on each call, but its reward observer is created and
        // subscribed only once.
        if (adTotalRewardObserver == null) {
            adTotalRewardObserver = createTotalRewardObserver();
            adTabFragment.observeTotalReward(adTotalRewardObserver);
        }
    }

    private Observer<Integer> createTotalRewardObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer integer) {
                // Ignores the emitted value and re-reads both tabs' current totals; a missing tab
                // counts as 0. For example, ad 30 plus shopping 20 sets 50. LiveData.setValue must
                // run on the main thread.
                int adTabTotalReward = adTabFragment != null ? adTabFragment.getTotalReward() : 0;
                int cpsTabTotalReward = cpsTabFragment != null ? cpsTabFragment.getTotalReward() : 0;

                viewModel.getTotalReward().setValue(adTabTotalReward + cpsTabTotalReward);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void showConsentIfNeeded() {
        // A non-null view model implies that config and the view were already set up.
        if (getContext() == null || viewModel == null) {
            return;
        }
        if (privacyPolicyManager != null && !privacyPolicyManager.isConsentGranted()) {
            privacyPolicyManager.showConsentUI(getContext(), this::onConsentChanged);
        }
    }

    private void revokeConsentIfNeeded() {
        // Revocation only happens while consent is still not granted, so a grant is left in place.
        if (privacyPolicyManager != null && !privacyPolicyManager.isConsentGranted()) {
            privacyPolicyManager.revokeConsent();
        }
    }

    private void onConsentChanged(boolean consentGranted) {
        if (consentGranted) {
            refresh();
        }
    }

    private void onBannerConfigChanged(FeedBannerConfig bannerConfig) {
        if (config != null) {
            loadBanner(config, bannerConfig);
        }
    }

    private void onOverlayScrolled(View bannerView, int overlayCount, int offset) {
        // A loaded banner (one with children) is shown only when overlayCount <= 0 and it is not
        // visible. With overlayCount 3 and a hidden banner, nothing happens. With overlayCount 3
        // and a visible banner, or with no loaded banner, it slides out, subject to
        // slideOutFromTop's timing checks.
        if ((overlayCount <= 0 || bannerView.getVisibility() != View.VISIBLE)
                && bannerAdView != null && bannerAdView.getChildCount() > 0) {
            if (overlayCount <= 0 && bannerView.getVisibility() != View.VISIBLE) {
                showOverlayAnimated(bannerView);
            }
        } else {
            slideOutFromTop(bannerView);
        }
    }

    private void loadBanner(FeedConfig config, FeedBannerConfig feedBannerConfig) {
        // Only one banner per view: later config emissions return here until onDestroyView clears
        // the field.
        if (bannerAdView != null) {
            return;
        }
        View view = getView();
        String unitId = config.getBannerUnitId();
        // Placement NONE, a missing view or a config without a banner unit id loads nothing, and
        // so does any placement the switch does not list.
        if (feedBannerConfig.getPlacement() == FeedBannerConfig.Placement.NONE || view == null || unitId == null) {
            return;
        }

        switch (feedBannerConfig.getPlacement()) {
            case HEADER:
                loadHeaderBanner(unitId, view);
                break;
            case OVERLAY:
                loadOverlayBanner(unitId, view);
                break;
        }
    }

    private void loadHeaderBanner(String unitId, View view) {
        // The callbacks check isAdded and bannerAdView because a load can finish after
        // onDestroyView has cleared the field. On success the app bar is expanded with animation
        // so the header banner comes into view.
        bannerAdView = view.findViewById(R.id.bannerViewHeader);
        bannerAdView.load(unitId, new FeedBannerAdEventListener() {
            @Override
            public void onImpressed() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onAdLoaded() {
                if (!isAdded() || bannerAdView == null) {
                    return;
                }
                bannerAdView.setVisibility(View.VISIBLE);
                AppBarLayout appBarLayout = view.findViewById(R.id.feedAppBarLayout);
                appBarLayout.setExpanded(true, true);
            }


            @Override
            public void onAdLoadFailed(Throwable error) {
                if (!isAdded() || bannerAdView == null) {
                    return;
                }
                bannerAdView.setVisibility(View.GONE);
            }
        });
    }

    private void loadOverlayBanner(String unitId, View view) {
        // The overlay scroll listener is installed before loading so later scroll events can hide
        // and reshow the banner layout.
        bannerAdView = view.findViewById(R.id.bannerViewOverlay);
        final View bannerAdLayout = view.findViewById(R.id.bannerLayoutOverlay);
        createOverlayScrollListener(bannerAdLayout);
        FeedBannerAdEventListener feedOverlayBannerAdEventListener = new FeedBannerAdEventListener() {
            @Override
            public void onImpressed() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onAdLoaded() {
                // Skips the show animation when the layout is already visible, so a repeated load
                // does not replay it.
                if (!isAdded() || bannerAdLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                showOverlayAnimated(bannerAdLayout);
            }


            @Override
            public void onAdLoadFailed(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                // On failure the whole overlay layout is hidden, not just the banner view.
                bannerAdLayout.setVisibility(View.GONE);
            }
        };
        bannerAdView.load(unitId, feedOverlayBannerAdEventListener);
    }

    private void createOverlayScrollListener(View bannerAdLayout) {
        overlayScrollListener = (overlayCount, offset) -> onOverlayScrolled(bannerAdLayout, overlayCount, offset);
    }

    private boolean shouldShowProfileHeader() {
        if (new BuzzUserProfileUtil().needMoreInformation()) {
            if (config != null && config.isProfileBannerEnabled()) {
                return true;
            }
        }
        return false;
    }

    private void hideSecondHeader() {
        secondHeaderLayout.setVisibility(View.GONE);
        // Hides the profile header and then refreshes the tabs, which also notifies the event
        // listener again.
        refresh();
    }

    private void slideOutFromTop(View view) {
        Context context = getContext();
        if (!isAdded() || context == null) {
            return;
        }
        // A view that is still animating is left alone, so a slide-out never interrupts a show;
        // both animations clear themselves when they end.
        final Animation animation = view.getAnimation();
        if (animation != null) {
            return;
        }
        // Needs a completed show at least 2000 ms ago. For example, if the show ended at 10000, a
        // scroll at 11500 is ignored (12000 > 11500) and a scroll at 12500 slides the banner out.
        if (lastShownTime == null || lastShownTime + 2000 > System.currentTimeMillis()) {
            return;
        }
        Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.zenvitec_slide_out_from_top_to_bottom);
        outAnimation.setDuration(1500);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(outAnimation);
    }

    private void showOverlayAnimated(View view) {
        Context context = getContext();
        if (!isAdded() || context == null) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.zenvitec_slide_in_from_bottom_to_top);
        // INVISIBLE keeps the layout space but hides the view until onAnimationStart makes it
        // VISIBLE; the end time is recorded for slideOutFromTop.
        view.setVisibility(View.INVISIBLE);
        animation.setDuration(1500);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void onRewarded(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd, @NonNull RewardResult rewardResult) {
    }

    @Override
    public void onRewardRequested(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
    }

    @Override
    public void onParticipated(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
    }

    @Override
    public void onClicked(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
    }

    @Override
    public void onImpressed(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
    }

    private void addHeaderViews(FeedConfig config) {
        // The config may supply no header adapter, in which case the first header stays empty.
        this.headerViewAdapter = config.buildHeaderViewAdapter();
        if (headerViewAdapter != null) {
            headerView = this.headerViewAdapter.onCreateView(getContext(), firstHeaderLayout);
            // Bound with 0 until the view model's total reward arrives through updateHeaderReward.
            headerViewAdapter.onBindView(headerView, 0);
            firstHeaderLayout.addView(headerView);
        }
        if (shouldShowProfileHeader()) {
            // The profile header's close callback is hideSecondHeader, which hides it and
            // refreshes.
            ProfileFeedHeaderViewAdapter profileFeedHeaderViewAdapter = new ProfileFeedHeaderViewAdapter(config.getUnitId(), () -> hideSecondHeader());
            View secondHeaderView = profileFeedHeaderViewAdapter.onCreateView(getContext(), secondHeaderLayout);
            profileFeedHeaderViewAdapter.onBindView(secondHeaderView, 0);
            secondHeaderLayout.addView(secondHeaderView);
        }
    }

    private void adjustNotificationMargin() {
        // Raises the notification's top margin to at least the padding view's minimum height and
        // never lowers it: min 120 with margin 40 gives 120, and min 0 with margin 40 keeps 40.
        int minHeight = paddingView.getMinimumHeight();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) notificationLayout.getLayoutParams();
        int margin = Math.max(minHeight, layoutParams.topMargin);
        layoutParams.topMargin = margin;
        notificationLayout.setLayoutParams(layoutParams);
    }

    private void hideOptInButton(Boolean success) {
        // Any emission hides the button, whatever the Boolean value.
        optInButton.hide();
    }

    private void trackTabClick(int position) {
        if (eventTracker == null) {
            return;
        }
        // Position 0 is the ad tab and any other position is the shopping tab.
        FeedEventTracker.EventName eventName = position == 0 ? FeedEventTracker.EventName.TAB_AD : FeedEventTracker.EventName.TAB_SHOPPING;
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK, eventName);
    }

    private void trackStayDuration() {
        if (eventTracker == null) {
            return;
        }
        Map<String, Object> attributes = new HashMap<>();
        // The value is in milliseconds, since it is summed from System.currentTimeMillis
        // differences.
        attributes.put(FeedEventTracker.EventAttributeKey.DURATION.toString(), stayDuration);
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED_DESTROY, FeedEventTracker.EventName.STAY_DURATION, attributes);
    }

    private void slideInThenHide(View view) {
        if (!isAdded() || getView() == null) {
            return;
        }
        // The notification slides in and stays 3500 ms after the animation ends, then
        // hideViewAnimated slides it out. The no-argument Handler posts to the looper of the
        // thread that runs onAnimationEnd.
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zenvitec_slide_in_from_top_to_bottom);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                new Handler().postDelayed(() -> hideViewAnimated(view), 3500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void hideViewAnimated(View view) {
        // A delayed hide that fires after the fragment lost its view returns here, leaving the
        // notification as it is.
        if (!isAdded() || getView() == null) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.zenvitec_slide_out_from_bottom_to_top);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void showBaseRewardNotification(Integer pointBaseReward) {
        // The margin is adjusted before the notification view is added. A positive reward slides
        // in and later hides; zero or a negative value only plays the hide animation, which ends
        // with the view GONE.
        adjustNotificationMargin();
        View notificationView = config.buildFeedFeedbackHandler().getBaseRewardNotificationView(
                requireActivity(),
                pointBaseReward
        );
        notificationLayout.addView(notificationView);
        if (pointBaseReward > 0) {
            slideInThenHide(notificationView);
        } else {
            hideViewAnimated(notificationView);
        }
    }

    private void showBridgePointReward(Integer pointBaseReward) {
        // Bridge point rewards are handed to the config's feedback handler, and no view is added
        // to notificationLayout here.
        config.buildFeedFeedbackHandler().onBridgePointBaseRewardReceived(requireContext(), pointBaseReward);
    }
}
