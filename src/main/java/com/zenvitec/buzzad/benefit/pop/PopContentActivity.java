/*
 * Runs the pop feed screen. onCreate reads a unit id from the intent extras, or from a unit_id
 * query parameter, and finishes at once if it is empty. Otherwise it sizes and rotates the root
 * layout to the display and builds the toolbar, view model and feed fragment from one FeedConfig.
 * It then wires the close button, utility layout and bus subscriptions, and tracks a show event.
 * On API 28 and above the layout is rotated again once the InsetsCollector has both the cutout
 * flag and the top inset. Closing either finishes directly or first shows an exit interstitial; a
 * RESULT_OK from that interstitial finishes the activity.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometer;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory;
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus;
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandlerFactory;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerStateUseCase;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.potto.PottoStateUseCase;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopMenuItemType;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.feed.CardViewLandingFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.adninterstitial.FeedInterstitialExhibitor;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.inject.Inject;

/**
 * Serves as the feed fragment's event listener, which reports profile banner visibility, and as
 * the exhibitor that starts and dismisses the exit interstitial under the INTERSTITIAL_AD_CODE
 * request code.
 */
public class PopContentActivity extends AppCompatActivity implements FeedFragment.FeedEventListener, FeedInterstitialExhibitor {
    private static final String TAG = "PopContentActivity";
    public static final String EXTRA_DATA = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_DATA";
    public static final String EXTRA_SHOW_LANDING = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_SHOW_LANDING";
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID";
    /**
     * Preference key under which saveWindowInsetTop stores the top window inset, written only when
     * a display cutout is present in portrait.
     */
    private static final String PREF_KEY_SYSTEM_WINDOW_INSET_TOP = "buzzad-pop-system-window-inset-top";
    public static final String EXTRA_CLOSE_BUTTON_RESOURCE_ID = "com.zenvitec.buzzad.benefit.pop.PopContentActivity" +
            ".EXTRA_CLOSE_BUTTON_RESOURCE_ID";
    public static final String EXTRA_UTILITY_HANDLER_CLASS = "com.zenvitec.buzzad.benefit.pop.PopContentActivity" +
            ".EXTRA_UTILITY_HANDLER_CLASS";
    public static final String EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.PopContentActivity" +
            ".EXTRA_POP_EVENT_SESSION";
    public static final String EXTRA_POP_ENTRY_POINT = "com.zenvitec.buzzad.benefit.pop.PopContentActivity" +
            ".EXTRA_POP_ENTRY_POINT";
    /**
     * Request code passed to OverlayPermissionUseCase; onActivityResult checks the permission
     * again for this code instead of trusting the result code.
     */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 201;
    private ViewGroup toolbarLayout;
    private int toolbarHeight = 0;
    private ImageView closeButton;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Holds the toolbar's target state rather than its on-screen state: it flips as soon as a show
     * or hide animation starts.
     */
    private boolean toolbarVisible = true;
    /**
     * Created only on API 28 and above; while it is null the inset and attach listeners do
     * nothing.
     */
    private InsetsCollector insetsCollector = null;
    private PopEventSession eventSession;
    private BroadcastReceiver screenOffReceiver;
    @Inject
    PopConfig popConfig;
    @PopUnitId
    @Inject
    String popUnitId;
    @Inject
    PottoStateUseCase pottoState;
    @Inject
    PedometerStateUseCase pedometerState;
    @Inject
    PopEventTracker popEventTracker;
    /**
     * Time of the last exit ad, set by showExitAd and compared against CLOSE_COOLDOWN_PERIOD in
     * milliseconds. Example: with an ad at 5000, a close at 5800 gives 800 and is ignored, while a
     * close at 6001 gives 1001 and shows the ad again.
     */
    private long lastCloseTime = 0;
    private static final long CLOSE_COOLDOWN_PERIOD = 1000;
    /**
     * Collects every bus subscription made in subscribeToRxBus so that onDestroy can dispose them
     * together.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();
    private FeedEventTracker feedEventTracker;
    private FeedToolbarHolder toolbarHolder;
    private FeedFragment feedFragment;
    private FeedViewModel feedViewModel;
    /**
     * Keeps the overlay permission request to one per activity instance, even though onResume runs
     * many times.
     */
    private boolean overlayPermissionRequested = false;

    @Override
    public void closeInterstitialAd() {
        // Closes any activity this one started under the interstitial request code. finish() also
        // calls this, so leaving the feed takes the exit ad with it.
        finishActivity(ActivityRequestCode.INTERSTITIAL_AD_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the exit interstitial closes the feed; any other result leaves it
        // open.
        if (requestCode == ActivityRequestCode.INTERSTITIAL_AD_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION && hasOverlayPermission(this)) {
            // The pop is shown only when a unit id can be read from the intent. The activity then
            // finishes so the pop takes over.
            if (getUnitId() != null) {
                BuzzAdPopInternal.getComponent().showPopUseCase().showPop();
                publishCollapseIcon();
            }
            finish();
        }
    }

    private static class ActivityRequestCode {
        public static final int INTERSTITIAL_AD_CODE = 32400;
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        // A card landing fragment found under the tag "CardViewFragment" gets the first chance to
        // consume the back press.
        Fragment cardFragment = getSupportFragmentManager().findFragmentByTag("CardViewFragment");
        if (cardFragment instanceof CardViewLandingFragment) {
            handled = ((CardViewLandingFragment) cardFragment).onBackPressed();
        }

        if (!handled) {
            // Pushed fragments are popped first. Only with an empty back stack does back act like
            // the close button, which may show the exit ad instead of closing.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                handleCloseButton();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A configuration change can change the display rotation and size, so the layout is
        // re-fitted using the status bar height.
        rotateLayout(getStatusBarHeight());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs first so that popConfig, popUnitId and the use cases are set before
        // anything below reads them.
        BuzzAdPopInternal.getComponent().inject(this);

        // Below API 26 the window flag dismisses the keyguard; on API 26 and above onStart asks
        // KeyguardManager to do it instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        super.onCreate(savedInstanceState);

        String unitId = getUnitId();
        // With no unit id there is nothing to show, so the activity finishes before any layout or
        // listener exists. Because finish() is called inside onCreate, Android goes straight to
        // onDestroy, so onStart never touches the unset closeButton.
        if (TextUtils.isEmpty(unitId)) {
            finish();
            return;
        }
        setContentView(R.layout.bz_activity_pop_feed);

        // This first fit uses the status bar height. On API 28 and above it is corrected later,
        // when the InsetsCollector reports both values.
        rotateLayout(getStatusBarHeight());

        // The collector is created before the two listeners are registered, because their
        // callbacks only forward values when it is non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            initInsetsCollector();
            attachInsetsListener();
            setWindowInsetsListener();
        }

        toolbarLayout = findViewById(R.id.toolbarLayout);
        feedEventTracker = new FeedEventTracker(unitId);
        // One config is shared by the toolbar, the view model and the fragment so that all three
        // see the same settings.
        FeedConfig config = popConfig.buildFeedConfig(this);

        // singleton
        subscribeToRxBus();

        // instance
        ensureEventSession();
        // The order matters. ensureEventSession must run first because the toolbar holder receives
        // eventSession, and setupToolbar must come before setupViewModel because the reward
        // observer is attached only when toolbarHolder is non-null.
        setupToolbar(config);
        setupViewModel(config);
        initFeedFragment(config);
        // The close button must be looked up here, because onStart hides it right after onCreate
        // returns.
        setupCloseButton();
        setupUtilityLayout();
        registerBackStackListener();
        trackActivityLifecycle(unitId);
        trackShowEvent();

        // Passes the current week of the year so the Potto state can decide whether its stored
        // open information needs resetting.
        pottoState.resetPottoOpenInformationIfNeeded(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        updateNotificationDots(toolbarHolder, pottoState, pedometerState);
        // Handles a deep link in the launching intent; later links arrive through onNewIntent.
        handleDeepLink(getIntent().getData());
        // Registered last and unregistered in onDestroy; the null check there covers the early
        // return above.
        registerScreenOffReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the subscriptions stops bus events from calling finish() or touching views on
        // a destroyed activity.
        disposeSubscriptions();

        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    @Override
    public void onFeedInit(boolean hasArticles) {
        // Starts from the session's attributes and adds whether the feed has articles as the
        // visibility attribute of the profile banner event.
        Map<String, Object> attrMap = eventSession.buildAttributeMap();
        attrMap.put(FeedEventTracker.EventAttributeKey.VISIBILITY.toString(), hasArticles);
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER, attrMap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the new intent's data is used. setIntent is not called, so getIntent() and
        // getUnitId() keep reading the original intent.
        handleDeepLink(intent.getData());
    }

    /**
     * The overlay permission is requested at most once per activity instance, and the landing
     * article is clicked only once because its extra is cleared when handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!overlayPermissionRequested) {
            overlayPermissionRequested = true;
            requestOverlayPermission(REQUEST_CODE_OVERLAY_PERMISSION);
        }
        // Uses the unit id from the current intent to find the landing article.
        showLandingArticle(getUnitId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The close button stays hidden until a PopContentActivityCloseButton event arrives on the
        // bus.
        closeButton.setVisibility(View.INVISIBLE);
        // Hides the floating pop icon while the feed is in front; onStop publishes COLLAPSE to
        // bring it back.
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.HIDE));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                // The dismissal callback is empty, so the outcome of the keyguard request is
                // ignored.
                keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including after finish, so the pop icon returns in its collapsed
        // state.
        publishCollapseIcon();
    }

    @Override
    public void showInterstitialAd(String unitId) {
        // Opens the interstitial as an exit ad without a transition; onActivityResult finishes the
        // feed when it returns RESULT_OK.
        Intent intent = new Intent(this, FeedInterstitialDialog.class);
        intent.putExtra(FeedInterstitialDialog.EXTRA_UNIT_ID, unitId);
        intent.putExtra(FeedInterstitialDialog.EXTRA_IS_EXIT_AD, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, ActivityRequestCode.INTERSTITIAL_AD_CODE);
    }

    private void initInsetsCollector() {
        // Called each time both inset values are known, and again whenever either of them changes
        // afterwards.
        insetsCollector = new InsetsCollector(new InsetsReadyListener() {
            @Override
            public void onReady() {
                if (insetsCollector != null) {
                    // In landscape the reported top inset is always subtracted. In portrait with a
                    // cutout the inset is saved to preferences and the layout keeps the full
                    // height (inset 0); portrait without a cutout subtracts the inset.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        rotateLayout(insetsCollector.insetTop);
                    } else if (insetsCollector.displayCutout) {
                        saveWindowInsetTop(insetsCollector.insetTop);
                        rotateLayout(0);
                    } else {
                        rotateLayout(insetsCollector.insetTop);
                    }
                }
            }
        });
    }

    /**
     * Joins two callbacks that arrive separately: the cutout flag from the attach listener and the
     * top inset from the insets listener. A null field means that value has not arrived yet. After
     * both are set, every later update fires the listener again.
     */
    private class InsetsCollector {
        private Boolean displayCutout = null;
        private Integer insetTop = null;
        private InsetsReadyListener readyListener;

        private InsetsCollector(InsetsReadyListener readyListener) {
            this.readyListener = readyListener;
        }

        private void onDisplayCutoutChanged(Boolean displayCutout) {
            this.displayCutout = displayCutout;
            notifyIfReady();
        }

        private void onInsetTopChanged(Integer insetTop) {
            this.insetTop = insetTop;
            notifyIfReady();
        }

        private void notifyIfReady() {
            // Both values are required; until the cutout flag arrives, inset updates are stored
            // but nothing fires.
            if (displayCutout != null && insetTop != null) {
                if (readyListener != null) {
                    readyListener.onReady();
                }
            }
        }
    }

    interface InsetsReadyListener {
        void onReady();
    }

    /**
     * Reuses a session passed in through the intent, so events stay tied to the screen that opened
     * the feed. A feed session id is created only when the session has none.
     */
    private void ensureEventSession() {
        eventSession = getEventSession();

        if (eventSession.getFeedSessionId() == null) {
            eventSession.createFeedSessionId();
        }
    }

    /**
     * The toolbar height is known only after layout, so this one-shot listener removes itself on
     * the first pass and then hands the measured height to the fragment.
     */
    private void observeContentHeight(FeedConfig config) {
        toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16 only the older, misspelled removal method exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    toolbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                toolbarHeight = toolbarLayout.getHeight();
                FeedFragment feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);

                if (feedFragment != null) {
                    // With the tab UI the toolbar follows the app bar offset directly; otherwise
                    // it animates in or out as the feed scrolls.
                    if (config.isTabUiEnabled()) {
                        feedFragment.setFeedHeaderAnimationSettings(createOffsetListener(), toolbarHeight);
                    } else {
                        feedFragment.setFeedHeaderAnimationSettings(createScrollListener(), toolbarHeight);
                    }
                }
            }
        });
    }

    private AppBarLayout.OnOffsetChangedListener createOffsetListener() {
        return new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The toolbar's Y tracks the offset one to one. For example, an offset of -50
                // moves the toolbar 50 px up.
                toolbarLayout.setY(verticalOffset);
            }
        };
    }

    private FeedFragment.FeedScrollListener createScrollListener() {
        // Half the toolbar height is fixed when the listener is created, which is after
        // measurement. For example, with a 120 px toolbar the threshold is 60: a scroll distance
        // of 59 shows the toolbar and 60 hides it.
        final int half = toolbarHeight / 2;
        return new FeedFragment.FeedScrollListener() {
            @Override
            public void onScroll(int scrolledDistanceY, int diff) {
                // Events with no scroll change are ignored, so layout passes do not start
                // animations.
                if (diff == 0) {
                    return;
                }

                if (scrolledDistanceY < half) {
                    // A show starts only if the toolbar is hidden and no show is already running.
                    // Any running hide is cancelled first so the two animators never set Y against
                    // each other.
                    if (!toolbarVisible && !isAnimating(showAnimator)) {
                        cancelAnimator(hideAnimator);
                        showToolbar(toolbarLayout, toolbarHeight, 200);
                    }
                } else if (scrolledDistanceY >= half && toolbarVisible && !isAnimating(hideAnimator)) {
                    cancelAnimator(showAnimator);
                    hideToolbar(toolbarLayout, toolbarHeight, 200);
                }
            }
        };
    }

    private void setupUtilityLayout() {
        FrameLayout utilityLayout = findViewById(R.id.utilityLayout);
        // The handler class comes from the intent, falling back to the default handler; it then
        // fills the utility frame.
        PopUtilityLayoutHandler handler = createUtilityLayoutHandler();
        handler.onLayoutCreated(utilityLayout);
    }

    private void subscribeToRxBus() {
        // A finish event closes the feed. An error on this stream also closes it, so the screen is
        // not left without its finish signal.
        Disposable disposable1 = RxBus.INSTANCE.listen(PopContentActivityFinish.class)
                .subscribe(new Consumer<PopContentActivityFinish>() {
                    @Override
                    public void accept(PopContentActivityFinish popContentActivityFinish) throws Exception {
                        BuzzLog.d(TAG, "popContentActivityFinish");
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BuzzLog.e(TAG, throwable);
                        finish();
                    }
                });
        disposables.add(disposable1);

        // Shows the close button, which onStart hid.
        Disposable disposable2 = RxBus.INSTANCE.listen(PopContentActivityCloseButton.class)
                .subscribe(new Consumer<PopContentActivityCloseButton>() {
                    @Override
                    public void accept(PopContentActivityCloseButton popContentActivityCloseButton) throws Exception {
                        BuzzLog.d(TAG, "PopContentActivityCloseButton");
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BuzzLog.e(TAG, throwable);
                        Exceptions.propagate(throwable);
                    }
                });
        disposables.add(disposable2);

        // The pedometer navigation streams only log errors and keep the activity open.
        Disposable disposable3 = RxBus.INSTANCE.listen(PopNavigateToPedometer.class)
                .subscribe(new Consumer<PopNavigateToPedometer>() {
                    @Override
                    public void accept(PopNavigateToPedometer popNavigateToPedometer) throws Exception {
                        BuzzLog.d(TAG, "PopNavigateToPedometer");
                        launchPedometer();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BuzzLog.e(TAG, throwable);

                    }
                });
        disposables.add(disposable3);

        Disposable disposable4 = RxBus.INSTANCE.listen(PopNavigateToPedometerHistory.class)
                .subscribe(new Consumer<PopNavigateToPedometerHistory>() {
                    @Override
                    public void accept(PopNavigateToPedometerHistory popNavigateToPedometerHistory) throws
                            Exception {
                        BuzzLog.d(TAG, "PopNavigateToPedometerHistory");
                        launchPedometerHistory();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BuzzLog.e(TAG, throwable);

                    }
                });
        disposables.add(disposable4);
    }

    /**
     * Skips entries that are null or already disposed; each remaining entry is disposed once here.
     */
    private void disposeSubscriptions() {
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    private void publishCollapseIcon() {
        com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.COLLAPSE));
    }

    /**
     * When the back stack becomes empty, the feed is visible again and the Potto and pedometer
     * dots are evaluated anew.
     */
    private void registerBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    updateNotificationDots(toolbarHolder, pottoState, pedometerState);
                }
            }
        });
    }

    private void setWindowInsetsListener() {
        Window window = getWindow();
        // Set on the decor root so that each inset dispatch reports the top system window inset to
        // the collector. The insets are returned unchanged.
        window.getDecorView().getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                int windowInsetTop = insets.getSystemWindowInsetTop();

                if (insetsCollector != null) {
                    insetsCollector.onInsetTopChanged(windowInsetTop);
                }
                return insets;
            }
        });
    }

    /**
     * Stored in a PreferenceStore keyed by the core's application context and app id.
     */
    private void saveWindowInsetTop(int insetTop) {
        BuzzLog.d(TAG, "setSystemWindowInsetTop insetTop = " + insetTop);
        PreferenceStore preferenceStore = new PreferenceStore(BuzzAdBenefitBase.getInstance()
                .getCore().getApplicationContext(), BuzzAdBenefitBase.getInstance().getCore().getAppId());
        preferenceStore.set(PREF_KEY_SYSTEM_WINDOW_INSET_TOP, insetTop);
    }

    private void registerScreenOffReceiver() {
        // Turning the screen off sets the pop icon to CLOSE rather than COLLAPSE, then finishes
        // the feed.
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                com.zenvitec.lib.rxbus.RxBus.INSTANCE.publish(new PopControlServicePopIconState(PopIconState.CLOSE));
                finish();
            }
        };
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * With an exit unit id configured, a close shows the exit ad at most once per cooldown period,
     * and the close event is not tracked on this path. Without one, the feed finishes and a close
     * event is tracked.
     */
    private void handleCloseButton() {
        final String popExitUnitId = popConfig.getPopExitUnitId();
        if (isNotEmpty(popExitUnitId)) {
            if (hasCloseCooldownElapsed()) {
                showExitAd(popExitUnitId);
            }
        } else {
            finish();
            trackCloseEvent();
        }
    }


    /**
     * Overridden so that every way of finishing also dismisses an exit interstitial started from
     * here.
     */
    @Override
    public void finish() {
        super.finish();

        closeInterstitialAd();
    }

    private void trackCloseEvent() {
        Map<String, Object> attributes = eventSession.buildAttributeMap();
        popEventTracker.trackEvent(PopEventTracker.EventType.FEED_CLICK, PopEventTracker.EventName.CLOSE_BUTTON,
                attributes);
    }

    private void trackShowEvent() {
        Map<String, Object> attributes = eventSession.buildAttributeMap();
        popEventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.POP_FEED, attributes);
    }

    /**
     * The close button image comes from an int extra; the default pop icon drawable is used when
     * there are no extras or the key is absent.
     */
    private int getCloseButtonResourceId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getInt(EXTRA_CLOSE_BUTTON_RESOURCE_ID, R.drawable.bz_default_pop_icon);
        }
        return R.drawable.bz_default_pop_icon;
    }

    private Launcher getLauncher() {
        Launcher launcher;
        // With a unit id the launcher comes from the pop config; otherwise it comes from a freshly
        // built feed config.
        if (getUnitId() != null) {
            launcher = popConfig.getLauncher();
        } else {
            FeedConfig config = popConfig.buildFeedConfig(this);
            launcher = config.getLauncher();
        }

        return launcher;
    }

    private PopEventSession getEventSession() {
        PopEventSession eventSession;

        Intent intent = getIntent();
        if (intent != null) {
            // Any missing or wrong-typed extra, or a null intent, yields a new empty session.
            Object extra = intent.getParcelableExtra(EXTRA_POP_EVENT_SESSION);
            if (extra instanceof PopEventSession) {
                eventSession = (PopEventSession) extra;
            } else {
                eventSession = new PopEventSession();
            }
        } else {
            eventSession = new PopEventSession();
        }

        return eventSession;
    }

    private void launchPedometer() {
        PopNavigator navigator = new PopNavigator();
        navigator.launchPedometer(this, eventSession);
    }

    private void launchPedometerHistory() {
        PopNavigator navigator = new PopNavigator();
        navigator.launchPedometerHistory(this, eventSession);
    }

    private PopUtilityLayoutHandler createUtilityLayoutHandler() {
        // The default handler class is used unless the intent carries a Class object under
        // EXTRA_UTILITY_HANDLER_CLASS.
        Class utilityHandlerClass = DefaultPopUtilityLayoutHandler.class;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Object utilityHandlerClassObject = extras.getSerializable(EXTRA_UTILITY_HANDLER_CLASS);
            if (utilityHandlerClassObject instanceof Class) {
                utilityHandlerClass = (Class) utilityHandlerClassObject;
            }
        }

        PopUtilityLayoutHandlerFactory factory = new PopUtilityLayoutHandlerFactory(this);
        PopUtilityLayoutHandler handler = factory.create(utilityHandlerClass);
        return handler;
    }

    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame is taken as the status bar height. When it is 0,
        // the platform's status_bar_height dimension is used if that resource exists; otherwise
        // the result stays 0.
        int statusBarHeight = rectangle.top;
        if (statusBarHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    private String getUnitId() {
        // The extra wins over the data URI's unit_id query parameter. The result is null when
        // neither is present.
        String unitId = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            unitId = extras.getString(EXTRA_UNIT_ID);
        }
        if (unitId == null) {
            Uri data = getIntent().getData();
            if (data != null) {
                unitId = data.getQueryParameter("unit_id");
            }
        }
        return unitId;
    }

    private void setupCloseButton() {
        closeButton = findViewById(R.id.popCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCloseButton();
            }
        });
        closeButton.setImageResource(getCloseButtonResourceId());
        // Marked selected right away so the default icon shows its selected state.
        closeButton.setSelected(true);
    }

    private void initFeedFragment(FeedConfig config) {
        // The fragment is declared in the layout, so it is looked up rather than added. init
        // receives the config, this activity as listener, and the entry point.
        feedFragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);

        if (feedFragment != null) {
            feedFragment.init(config, this, getEntryPoint());
        }
    }

    private void setupViewModel(FeedConfig config) {
        // The factory passes the core's app id, auth token and user profile. The view model is
        // scoped to this activity.
        FeedViewModelFactory factory = new FeedViewModelFactory(this, config,
                BuzzAdBenefitBase.getInstance().core.getAppId(),
                BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken(),
                BuzzAdBenefitBase.getInstance().core.getUserProfile());
        feedViewModel = new ViewModelProvider(this, factory).get(FeedViewModel.class);
        // Rewards are forwarded only when a toolbar exists to display them.
        if (toolbarHolder != null) {
            feedViewModel.getTotalReward().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer totalReward) {
                    toolbarHolder.onTotalRewardUpdated(totalReward);
                }
            });
        }
    }

    private void trackActivityLifecycle(String unitId) {
        Map<String, Object> attributes = eventSession.buildAttributeMap();
        attributes.put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId);
        // The lifecycle observer sends feed activity events carrying the session attributes plus
        // the unit id.
        getLifecycle().addObserver(new FeedActivityEventTracker(feedEventTracker, attributes));
    }

    private boolean isAnimating(ValueAnimator animator) {
        return animator != null && animator.isRunning();
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (isAnimating(animator)) {
            animator.cancel();
        }
    }

    private void showToolbar(ViewGroup toolbar, int toolbarHeight, long duration) {
        // Slides the toolbar from fully above its slot back into place. For example, a 120 px
        // toolbar moves from Y -120 to 0 over 200 ms.
        showAnimator = ValueAnimator.ofInt(-toolbarHeight, 0);
        showAnimator.setDuration(duration);
        showAnimator.addUpdateListener(createAnimatorUpdateListener(toolbar));
        showAnimator.start();
        toolbarVisible = true;
    }

    private void hideToolbar(ViewGroup toolbar, int toolbarHeight, long duration) {
        // The reverse of showToolbar: a 120 px toolbar moves from Y 0 to -120.
        hideAnimator = ValueAnimator.ofInt(0, -toolbarHeight);
        hideAnimator.setDuration(duration);
        hideAnimator.addUpdateListener(createAnimatorUpdateListener(toolbar));
        hideAnimator.start();
        toolbarVisible = false;
    }

    private ValueAnimator.AnimatorUpdateListener createAnimatorUpdateListener(final View view) {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animator was built with ofInt, so the animated value is an Integer; it is
                // applied as the view's absolute Y.
                int value = (int) valueAnimator.getAnimatedValue();
                view.setY(value);
            }
        };
    }

    private boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    private void showLandingArticle(String popUnitId) {
        // The extra is removed once it is seen, so the landing article is clicked on the first
        // resume only.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_LANDING, false)) {
            getIntent().removeExtra(EXTRA_SHOW_LANDING);
            final CampaignInteractor interactor = createCampaignInteractor();
            PopObjectHolder popObjectHolder = Injection.getPopObjectHolder();
            // The pop object is looked up by unit id. A missing object or article quietly skips
            // the landing click.
            final PopObjectHolder.PopObject popObject = popObjectHolder.get(popUnitId);

            final NativeArticle nativeArticle;
            if (popObject == null) {
                nativeArticle = null;
            } else {
                nativeArticle = popObject.getNativeArticle();
            }

            if (nativeArticle == null) {
                return;
            }

            // The article is opened only after the interactor's click handling calls onContinue.
            interactor.click(nativeArticle, new ContinueListener() {
                @Override
                public void onContinue() {
                    openArticle(nativeArticle, interactor);
                }
            });
        }
    }

    private void showExitAd(String popExitUnitId) {
        // The time is recorded before the ad starts, so repeated close presses during the cooldown
        // are ignored.
        lastCloseTime = System.currentTimeMillis();
        showInterstitialAd(popExitUnitId);
    }

    private void openArticle(NativeArticle nativeArticle, CampaignInteractor interactor) {
        Creative creative = nativeArticle.getArticle().getCreative();
        // Without a creative there is no click URL, so nothing opens.
        if (creative == null) {
            return;
        }

        UserProfile userProfile = BuzzAdBenefitBase.getInstance().getCore().getUserProfile();
        String originUrl = creative.getClickUrl();
        // A null profile gives a null unit device token and a device id of 0. These are added to
        // the creative's click URL along with the package name.
        String unitDeviceToken = userProfile == null ? null : userProfile.getUserId();
        int deviceId = userProfile == null ? 0 : userProfile.getUserDeviceId();

        ClickUrlBuilder builder = new ClickUrlBuilder(originUrl);
        String clickUrl = builder.packageName(this.getPackageName())
                .unitDeviceToken(unitDeviceToken)
                .deviceId(deviceId)
                .build();

        interactor.open(clickUrl, nativeArticle, null, null);
    }

    private CampaignInteractor createCampaignInteractor() {
        BuzzAdBenefitCore core = BuzzAdBenefitBase.getInstance().getCore();
        // Uses the core's campaign event dispatcher and the launcher chosen by getLauncher.
        final CampaignInteractor interactor = new CampaignInteractor(this, core.getCampaignEventDispatcher(),
                getLauncher());
        return interactor;
    }

    private void handleDeepLink(Uri deepLink) {
        PopNavigator navigator = new PopNavigator();
        // Only URIs that PopNavigator recognises as deep links are launched, together with the
        // injected unit id and the current event session.
        if (deepLink != null && navigator.isDeepLink(deepLink)) {
            navigator.launchUri(this, deepLink, popUnitId, eventSession);
        }
    }

    private boolean hasOverlayPermission(Context context) {
        OverlayPermissionUseCase permissionUseCase = new OverlayPermissionUseCase();
        return permissionUseCase.hasPermission(context);
    }

    private void requestOverlayPermission(int requestCode) {
        OverlayPermissionUseCase permissionUseCase = new OverlayPermissionUseCase();
        permissionUseCase.requestPermissionIfNeeded(this, requestCode);
    }

    private void updateNotificationDots(
            FeedToolbarHolder toolbarHolder,
            PottoStateUseCase pottoState,
            PedometerStateUseCase pedometerState
    ) {
        // Dots exist only on PopToolbarHolder toolbars. Potto's dot depends on the day of the
        // week; the pedometer's dot does not.
        if (toolbarHolder instanceof PopToolbarHolder) {
            int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            boolean showPottoNotificationDot = pottoState.shouldShowNotificationDot(dayOfWeek);
            ((PopToolbarHolder) toolbarHolder).setNotificationDotVisibility(PopMenuItemType.Potto,
                    showPottoNotificationDot);
            boolean showPedometerNotificationDot = pedometerState.shouldShowNotificationDot();
            ((PopToolbarHolder) toolbarHolder).setNotificationDotVisibility(PopMenuItemType.Pedometer,
                    showPedometerNotificationDot);
        }
    }

    private EntryPoint getEntryPoint() {
        EntryPoint entryPoint = null;

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to a POP entry point with a null second argument when the extra is
            // missing or of another type.
            Object extra = intent.getParcelableExtra(EXTRA_POP_ENTRY_POINT);
            if (extra instanceof EntryPoint) {
                entryPoint = (EntryPoint) extra;
            }
        }
        if (entryPoint == null) {
            entryPoint = new EntryPoint(EntryPoint.Type.POP, null);
        }
        return entryPoint;
    }

    private void attachInsetsListener() {
        // When the root layout attaches, the window's root insets show whether a display cutout
        // exists. If the insets are null at that point, no flag is reported and the collector
        // never fires.
        findViewById(R.id.popActivityLayout).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                View rootView = getWindow().getDecorView();
                WindowInsets insets = rootView.getRootWindowInsets();

                if (insets != null && insetsCollector != null) {
                    insetsCollector.onDisplayCutoutChanged(insets.getDisplayCutout() != null);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
    }

    /**
     * Counter-rotates the root layout against the display rotation and sizes it in the rotated
     * frame. Example at ROTATION_90 with a 2000x1000 display and insetTop 50: the height becomes
     * 950, the translation is (525, -525), and the layout is set to 950 wide and 2000 tall.
     * Because it rotates about its centre, it then fills the 2000x950 area.
     */
    private void rotateLayout(int insetTop) {
        ConstraintLayout popActivityLayout = findViewById(R.id.popActivityLayout);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        float rotateValue = 0;
        float transValueX = 0;
        float transValueY = 0;
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        // The inset is always taken from the display's current height. At 90 and 270 the width and
        // height are then swapped, so the inset ends up reducing the layout's width.
        switch (rotation) {
            case Surface.ROTATION_0:
                screenHeight -= insetTop;
                break;
            case Surface.ROTATION_90:
                screenHeight -= insetTop;
                rotateValue = 270;
                transValueX = (screenWidth - screenHeight) / 2f;
                transValueY = (screenHeight - screenWidth) / 2f;
                int tmp = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmp;
                break;
            case Surface.ROTATION_180:
                screenHeight -= insetTop;
                rotateValue = 180;
                break;
            case Surface.ROTATION_270:
                screenHeight -= insetTop;
                rotateValue = 90;
                transValueX = (screenWidth - screenHeight) / 2f;
                transValueY = (screenHeight - screenWidth) / 2f;
                int tmp2 = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tmp2;
                break;
        }

        popActivityLayout.setRotation(rotateValue);
        popActivityLayout.setTranslationX(transValueX);
        popActivityLayout.setTranslationY(transValueY);
        // The size is written straight into the existing layout params, and requestLayout applies
        // it.
        ViewGroup.LayoutParams params = popActivityLayout.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;
        popActivityLayout.requestLayout();
    }

    private boolean hasCloseCooldownElapsed() {
        // Strictly greater, so a press exactly 1000 ms after the last exit ad is still ignored.
        return System.currentTimeMillis() - lastCloseTime > CLOSE_COOLDOWN_PERIOD;
    }

    private void setupToolbar(FeedConfig config) {
        // The default holder is told whether to show Potto (a Potto config exists and remote
        // config allows it) and the pedometer (not in pedometer pop mode, pedometer initialised,
        // remote config allows it). It also receives the tracker and the session.
        toolbarHolder = config.buildFeedToolbarHolder();
        if (toolbarHolder instanceof DefaultPopToolbarHolder) {
            boolean canShowPotto = popConfig.getPottoConfig() != null
                    && PopRemoteConfig.getInstance().getPottoAvailable();
            ((DefaultPopToolbarHolder) toolbarHolder).setShouldShowPotto(canShowPotto);
            boolean canShowPedometer = popConfig.getPopMode() != PopConfig.PopMode.PEDOMETER_POP
                    && BuzzAdPopPedometer.isPedometerInitialized()
                    && PopRemoteConfig.getInstance().getPedometerAvailable();
            ((DefaultPopToolbarHolder) toolbarHolder).setShouldShowPedometer(canShowPedometer);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventTracker(popEventTracker);
            ((DefaultPopToolbarHolder) toolbarHolder).setPopEventSession(eventSession);
        }
        // The toolbar slot becomes visible and receives the holder's view only when the config
        // built a holder.
        if (toolbarHolder != null) {
            ViewGroup toolbarLayout = findViewById(R.id.toolbarLayout);
            toolbarLayout.setVisibility(View.VISIBLE);
            View toolbarView = toolbarHolder.getView(this, getUnitId());
            toolbarLayout.addView(toolbarView);
        }
        // Called even without a toolbar, so the fragment still receives header animation settings,
        // with a height of 0 in that case.
        observeContentHeight(config);
    }
}
