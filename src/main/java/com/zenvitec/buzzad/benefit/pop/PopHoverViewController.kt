/*
 * Drives a floating pop icon, a HoverView, for one ad unit: it configures the view, chooses which
 * preview message to show, and routes clicks to a content screen or a feed. Construction
 * subscribes to bus events for showing, icon state, pedometer steps and progress-icon updates, and
 * these feed into showPop, handlePopIconState, refreshPopMode and updateProgressPopIcon. A show
 * resets the menu and icon first. It then may fetch the base reward on the main thread before
 * building a preview message, which is posted 500 ms later. The lateinit collaborators exist only
 * after init runs, and release clears the subscriptions, the pending preview and the view.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.ConfigurableFeature
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageBIUseCase
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus
import com.zenvitec.buzzad.benefit.pop.eventbus.UpdateProgressPopIconParams
import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageViewFactory
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIcon
import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIconParams
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import io.eldavik.hover.HoverView
import io.eldavik.hover.HoverViewStateType
import io.eldavik.hover.OnExitListener
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

/**
 * The primary constructor takes its collaborators directly, and runInit decides whether init
 * builds the view now. With runInit false, init must be called before showPop, release or anything
 * else that touches the lateinit fields; otherwise Kotlin throws
 * UninitializedPropertyAccessException. popParams is kept for the no-argument showPop.
 */
class PopHoverViewController(
    private val context: Context,
    private val unitId: String,
    private var popParams: PopParams?,
    private val isInAppPop: Boolean,
    private val hoverViewBase: HoverView,
    private val isAnonymousUsecase: IsAnonymousUsecase,
    private val clickCommandFactory: ClickCommandFactory,
    runInit: Boolean
) {


    /**
     * Set only by init, in this order: dataStore first, because buildCustomPreviewMessageUseCase
     * reads it, then the action use case, the custom preview use case and the reward manager.
     */
    private lateinit var dataStore: DataStore
    private lateinit var popActionIntentUseCase: PopActionIntentUseCase

    private lateinit var customPreviewMessageUseCase: CustomPreviewMessageUseCase

    private lateinit var baseRewardManager: BaseRewardManager

    /**
     * The live view. It is null until init builds it and again after release, while hoverViewBase
     * keeps the original instance. setupMenu and showPopIcon report a null view through
     * trackNullHoverViewStackTrace; other methods just skip the call.
     */
    private var hoverView: HoverView? = null
    /**
     * The preview message built by showPopPreviewMessage. It is passed into menus, supplies click
     * attributes and the class sent to the content screen, and is cleared after open and on
     * release.
     */
    private var popMessageView: PopMessageView? = null
    /**
     * The article taken from the unit's pop object in buildLineItemPreview and forwarded to the
     * content screen when open runs with the Pop container.
     */
    private var nativeArticle: NativeArticle? = null
    /**
     * Created in init, it calls preview on whatever hoverView holds when it runs. It is removed
     * before each repost and on open and release, so at most one delayed preview is pending.
     */
    private lateinit var showPreviewRunnable: Runnable
    /**
     * An optional hook that receives the rest of open as a continuation. It picks the container
     * type by calling that continuation, or can skip it. Without a hook, open goes straight to
     * FeedContainerType.Pop.
     */
    private var feedOpenInterceptor: ((feedContainerType: (FeedContainerType) -> Unit) -> Unit)? = null
    /**
     * landingReward is taken from PopParams.totalReward on each showPop, and baseReward comes from
     * the async fetch before a preview. getReward adds them: for example, 10 landing plus 5 base
     * gives 15.
     */
    var landingReward = 0
    var baseReward = 0

    /**
     * The last progress parameters received from the bus. loadPopMenu applies them whenever it
     * builds a ProgressPopIcon.
     */
    var progressPopIconParams: ProgressPopIconParams? = null
    /**
     * Holds the four bus subscriptions made in registerRxBus. clear in release ends them but,
     * unlike dispose, leaves the container usable.
     */
    private val compositeDisposable = CompositeDisposable()
    private val popEventTracker = PopEventTracker(unitId)

    /**
     * A snapshot of the session and state from the constructor's popParams. handleShowPopEvent
     * replaces both on each show event, and later tracking and menus read the current values.
     */
    private var popEventSession = popParams?.popEventSession
    private var popEventState = popParams?.popEventState

    private val customPreviewMessageBIUseCase =
        CustomPreviewMessageBIUseCase(popEventTracker)

    /**
     * Built with the initial session only; handleShowPopEvent later pushes each new session
     * through setPopEventSession.
     */
    private val hoverViewInteractor: HoverViewInteractor =
        HoverViewInteractor(
            customPreviewMessageBIUseCase,
            popEventSession
        )

    /**
     * The lambda reads popEventSession when the exit fires, so the drag-close event carries the
     * session current at that moment.
     */
    private val onExitListener = OnExitListener {
        popEventTracker.trackEvent(
            PopEventTracker.EventType.POP_CLOSE_DRAG,
            PopEventTracker.EventName.POP,
            popEventSession?.buildAttributeMap()
        )
    }

    /**
     * Public entry point: it fetches the AD feature config from the shared base instance and hands
     * it to the private constructor.
     */
    constructor(
        context: Context,
        unitId: String,
        popParams: PopParams?,
        isInAppPop: Boolean,
        hoverViewBase: HoverView
    ) : this(
        context,
        unitId,
        popParams,
        isInAppPop,
        hoverViewBase,
        BuzzAdBenefitBase.getInstance()
            .config
            .getFeatureConfig(
                ConfigurableFeature.AD,
                AdConfig::class.java
            )
    )

    /**
     * Unpacks AdConfig into the anonymous-user use case and a click command factory bound to this
     * context and unit. This path always sets runInit, so the view is built during construction.
     */
    private constructor(
        context: Context,
        unitId: String,
        popParams: PopParams?,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
        adConfig: AdConfig
    ) : this(
        context,
        unitId,
        popParams,
        isInAppPop,
        hoverViewBase,
        adConfig.isAnonymousUsecase,
        adConfig.clickCommandFactory.with(context, unitId),
        true
    )

    /**
     * Runs after all the property initializers above, so popEventTracker, hoverViewInteractor and
     * onExitListener already exist when init builds the view. Bus subscriptions are made even when
     * runInit is false.
     */
    init {
        BuzzLog.d(TAG, "PopHoverViewController()")
        if (runInit) {
            init(hoverViewBase)
        }
        registerRxBus()
    }

    /**
     * Shared by showPop and showPopPreviewMessage. It rebuilds the menu around the current
     * popMessageView, rebinds the click interface with the given preview flag, collapses the icon
     * onto the screen, and sets the reward-based mode. The mode is sent only after setupMenu has
     * registered the new menu with the interactor.
     */
    private fun resetPopState(
        showMessagePreview: Boolean,
        popParams: PopParams
    ) {
        setupMenu()
        bindContentActivityInterface(showMessagePreview, popParams)
        showPopIcon(hoverView)
        refreshPopMode()
    }

    /**
     * Returns the index of the first unrewarded milestone.
     * if all milestones has been rewarded, return -1;
     */
    private fun findFirstUnrewardedMilestoneIndex(): Int {
        // For example, milestones marked rewarded, rewarded, not rewarded give index 2, and an
        // empty list gives -1.
        BuzzAdPopPedometer.getMilestones().forEachIndexed { i, milestone ->
            if (!milestone.rewarded) {
                return i
            }
        }
        return -1
    }

    private fun refreshPopMode() {
        notifyPopModeByReward()
    }

    /**
     * Sends REWARD_READY when either the base or the landing reward is positive, otherwise IDLE.
     * Pedometer milestones play no part in this choice.
     */
    private fun notifyPopModeByReward() {
        if (hasReward()) {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.REWARD_READY)
        } else {
            hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
        }
    }

    /**
     * Measures progress from the previous milestone (or 0) toward the first unrewarded one,
     * against a percentage threshold from the unit's pedometer config (0 when the config is
     * absent). Example: milestones at 1000 and 3000 steps with the first rewarded, 2500 steps
     * counted and a threshold of 50. Then 1500 >= 2000 * 50 / 100 = 1000, so the result is true.
     */
    private fun isPedometerThresholdReached(): Boolean {
        val milestones = BuzzAdPopPedometer.getMilestones()
        val i = findFirstUnrewardedMilestoneIndex()
        // At index 0, getOrNull(-1) gives null and the previous step counts as 0. At index -1 (all
        // rewarded) reachedMilestone is also null, so the result is false.
        val previousMilestone = milestones.getOrNull(i - 1)
        val reachedMilestone = milestones.getOrNull(i)

        if (reachedMilestone != null) {
            val stepsSincePreviousMilestone =
                BuzzAdPopPedometer.getStepCount() - (previousMilestone?.step ?: 0L)
            val distanceBetweenMilestones =
                reachedMilestone.step - (previousMilestone?.step ?: 0L)
            val pedometerConfig =
                BuzzAdBenefitBase.getInstance().config.getUnitConfig(
                    unitId,
                    PopConfig::class.java
                )?.pedometerConfig

            val threshold =
                pedometerConfig?.pedometerMessageViewVisibleThreshold ?: 0F
            // The comparison is done in Float. With threshold 0, any count at or beyond the
            // previous milestone passes.
            if (stepsSincePreviousMilestone >= distanceBetweenMilestones * threshold / 100F) {
                return true
            }
        }

        return false
    }

    private fun hasRewardableMilestone(): Boolean =
        BuzzAdPopPedometer.getRewardableMilestone() != null

    /**
     * Publishes on the pop event bus. It is called when the view becomes hidden, and when HIDE
     * arrives after the view is already closed.
     */
    fun publishCloseButtonClick() {
        RxBus.publish(
            PopContentActivityCloseButton()
        )
    }

    /**
     * hoverView 가 없어서 pop 패널을 show 또는 preview 하지 못하는 케이스에 대한 stack trace 추적
     */
    private fun trackNullHoverViewStackTrace() {
        // Prints a newly created Throwable into a string to capture the current call path without
        // throwing anything.
        val sw = StringWriter()
        val pw = PrintWriter(sw)

        Throwable("debug").printStackTrace(pw)
        val stackTrace = sw.toString()

        val attributes: MutableMap<String, Any> = HashMap()

        attributes["stack_trace"] = stackTrace

        popEventTracker.trackEvent(
            PopEventTracker.EventType.DEBUG,
            PopEventTracker.EventName.HOVER_VIEW_NULL,
            attributes
        )
    }

    private fun clearDisposables() {
        compositeDisposable.clear()
    }

    private fun setupMenu() {
        // The menu is built and registered with the interactor even when hoverView is null. Only
        // setMenu is skipped, and the miss is tracked.
        val popMenu = loadPopMenu(unitId, popMessageView)
        if (hoverView != null) {
            hoverView!!.setMenu(popMenu)
        } else {
            trackNullHoverViewStackTrace()
        }
        hoverViewInteractor.addOnPopInteractionListener(popMenu)
    }

    /**
     * Taken from the base component; init stores the result in baseRewardManager.
     */
    fun buildBaseRewardManager(): BaseRewardManager {
        return BuzzAdBenefitBase.getInstance()
            .benefitBaseComponent
            .baseRewardManager()
    }

    /**
     * Reads dataStore, so it must run after getDataStore in init. The repository combines that
     * local store with PopRemoteConfig.
     */
    fun buildCustomPreviewMessageUseCase(unitId: String): CustomPreviewMessageUseCase {
        val customPreviewMessageRepository =
            com.zenvitec.buzzad.benefit.pop.Injection.getCustomPreviewMessageRepository(
                dataStore,
                PopRemoteConfig.getInstance()
            )
        return CustomPreviewMessageUseCase(
            unitId,
            customPreviewMessageRepository
        )
    }

    /**
     * Configures the passed base view rather than creating one: idle behaviour, idle time, exit
     * and state listeners, and then hands it to the interactor. It throws IllegalStateException
     * when the unit has no PopConfig, so the config must be registered before init or showPop.
     */
    fun buildHoverView(unitId: String?, hoverViewBase: HoverView): HoverView {
        BuzzLog.d(TAG, "buildHoverView()")
        val popConfig =
            BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java)
                ?: throw IllegalStateException("Add PopConfig to BuzzAdBenefit")

        hoverViewBase.setIdleAction(object : HoverView.HoverViewIdleAction {
            override fun changeState(iconView: View?) {
                // The idle mode is read again on every idle change. TRANSLUCENT dims the icon to
                // 40% opacity. INVISIBLE closes the view, and for an overlay pop onClosed then
                // detaches it from the window.
                if (PopConfig.PopIdleMode.TRANSLUCENT == popConfig.getCurrentPopIdleMode(context)) {
                    iconView?.alpha = 0.4f
                    popEventTracker.trackEvent(
                        PopEventTracker.EventType.POP_CHANGE_TRANSLUCENT,
                        PopEventTracker.EventName.POP,
                        popEventSession?.buildAttributeMap()
                    )
                } else if (PopConfig.PopIdleMode.INVISIBLE == popConfig.getCurrentPopIdleMode(context)) {
                    BuzzLog.d(TAG, "PopConfig.PopIdleMode.INVISIBLE changeState hoverView.close()")
                    hoverViewBase.close()
                    popEventTracker.trackEvent(
                        PopEventTracker.EventType.POP_CHANGE_INVISIBLE,
                        PopEventTracker.EventName.POP,
                        popEventSession?.buildAttributeMap()
                    )
                }
            }

            // Only the translucent mode changed alpha, so only that mode restores full opacity.
            override fun restoreState(iconView: View?) {
                if (PopConfig.PopIdleMode.TRANSLUCENT == popConfig.getCurrentPopIdleMode(context) && iconView != null) {
                    iconView.alpha = 1f
                }
            }
        })

        // An in-app pop never goes idle; an overlay pop uses the configured idle time.
        if (isInAppPop) {
            hoverViewBase.setIdleTimeInMillis(HoverView.INFINITE_IDLE)
        } else {
            hoverViewBase.setIdleTimeInMillis(popConfig.idleTimeInMillis)
        }

        hoverViewBase.setOnExitListener(onExitListener)

        hoverViewBase.addOnStateChangeListener(object : HoverView.DefaultOnStateChangeListener() {
            override fun onCollapsed() {
                popMessageView?.clearMessageCountdown()
            }

            // On preview, starts the message countdown and tracks the show event right away. When
            // the countdown ends, the icon collapses back and a countdown-close event is tracked.
            override fun onPreviewed() {
                val messageView = popMessageView
                if (messageView != null) {
                    messageView.startMessageCountdown(object : PopMessageView.OnCountdownListener {
                        override fun onFinish() {
                            BuzzLog.d(TAG, "onPreviewed showPopIcon")
                            showPopIcon(hoverViewBase)

                            customPreviewMessageBIUseCase.trackPopCloseCountdownEvent(
                                popMessageView,
                                popEventSession
                            )
                        }
                    })
                    customPreviewMessageBIUseCase.trackShowEvent(
                        messageView,
                        popEventSession
                    )
                }
            }

            // Hiding also publishes the close-button event and stops any countdown.
            override fun onHidden() {
                BuzzLog.d(TAG, "onHidden")
                publishCloseButtonClick()
                popMessageView?.clearMessageCountdown()
            }

            // Resets collapse-on-dock. Only an overlay pop removes itself from the window,
            // matching showPopIcon, which adds only overlay pops.
            override fun onClosed() {
                BuzzLog.d(TAG, "onClosed hoverView.removeFromWindow()")
                hoverViewInteractor.setCollapseOnDocked(false)
                if (!isInAppPop) {
                    hoverViewBase.removeFromWindow()
                }
                popMessageView?.clearMessageCountdown()
            }
        })
        hoverViewInteractor.setHoverView(hoverViewBase)
        return hoverViewBase
    }

    /**
     * Reward comes first: when the summed reward is positive, an ad message view shows it.
     * Otherwise the unit's native article, if there is one, fills an article view. Returns null
     * when the config, the article or the created view is missing. It relies on baseReward having
     * been fetched, which getAvailableBaseRewardAndExecute does before calling
     * showPopPreviewMessage.
     */
    fun buildLineItemPreview(unitId: String): PopMessageView? {
        var popMessageView: PopMessageView? = null
        val popConfig = loadPopConfig(unitId)
        if (popConfig != null) {
            val reward = getReward()
            BuzzLog.d(TAG, "buildLineItemPreview() reward = $reward")
            if (hasReward() && reward > 0) {
                val popMessageViewFactory = PopMessageViewFactory(context)
                val adView = popMessageViewFactory.createAdView(popConfig.popAdMessageViewClass)
                if (adView != null) {
                    adView.setReward(reward)
                    popMessageView = adView
                }
            } else {
                val popObject = Injection.getPopObjectHolder().get(unitId)
                // Stored in the field so that open can pass it to the content screen.
                nativeArticle = popObject?.getNativeArticle()
                BuzzLog.d(
                    TAG,
                    "buildLineItemPreview() nativeArticle = $nativeArticle"
                )
                val article = nativeArticle
                if (article != null) {
                    val popMessageViewFactory = PopMessageViewFactory(context)
                    val articleView = popMessageViewFactory.createArticleView(popConfig.popArticleMessageViewClass)
                    if (articleView != null) {
                        articleView.setArticle(article)
                        popMessageView = articleView
                    }
                }
            }
        }
        return popMessageView
    }

    /**
     * Needs customPreviewMessageUseCase from init for the icon URL.
     */
    fun buildMessagePreview(message: String): PopMessageView {
        BuzzLog.d(TAG, "buildMessagePreview() message = $message")
        val popMessageViewFactory = PopMessageViewFactory(context)
        val customMessageView = popMessageViewFactory.createCustomMessageView()
        customMessageView.setMessage(message)
        customMessageView.loadIcon(customPreviewMessageUseCase.getIconUrl())
        return customMessageView
    }

    /**
     * Builds a view only when a milestone is rewardable or the step threshold is reached. The view
     * is filled with the current count, the target milestone and the rewardable milestone;
     * otherwise the method returns null.
     */
    fun buildPedometerMessageView(
        messageViewType: Class<out PopPedometerMessageView?>
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPedometerMessageView()")
        return if (hasRewardableMilestone() || isPedometerThresholdReached()) {
            val popMessageViewFactory = PopMessageViewFactory(context)
            val pedometerMessageView: PopPedometerMessageView =
                popMessageViewFactory.createPedometerView(messageViewType)
            pedometerMessageView.setPedometerInfo(
                BuzzAdPopPedometer.getStepCount(),
                BuzzAdPopPedometer.getTargetMilestone(),
                BuzzAdPopPedometer.getRewardableMilestone()
            )
            pedometerMessageView
        } else null
    }

    /**
     * Anonymous users always get the anonymous view; otherwise nothing is built unless showPreview
     * is set. Inside a preview, a non-empty custom message wins when allowed, then a pedometer
     * view if shouldShowPedometerMessageView agrees, then the reward or article preview. For
     * example, showPreview and showMessagePreview both true with an empty message falls through to
     * the pedometer check.
     */
    fun buildPopMessageView(
        showPreview: Boolean,
        showMessagePreview: Boolean,
        isAnonymous: Boolean,
        message: String?,
        unitId: String
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPopMessageView() message = $message")
        var popMessageView: PopMessageView? = null
        val popConfig = loadPopConfig(unitId)
        val pedometerMessageView = popConfig?.pedometerConfig?.pedometerMessageViewClass
        if (isAnonymous) {
            popMessageView = buildAnonymousMessageView()
        } else if (showPreview) {
            if (showMessagePreview && (message != null) && (message.length > 0)) {
                popMessageView = buildMessagePreview(message)
            } else if (shouldShowPedometerMessageView(pedometerMessageView)) {
                // Non-null here, because shouldShowPedometerMessageView returns true only for a
                // non-null class.
                popMessageView = buildPedometerMessageView(pedometerMessageView!!)
            } else {
                popMessageView = buildLineItemPreview(unitId)
            }
        }
        return popMessageView
    }

    /**
     * Asks any open content screen to finish. showPop calls it after resetting the icon, and the
     * interactor's close calls it too.
     */
    fun finishContentActivity() {
        RxBus.publish(
            PopContentActivityFinish()
        )
    }

    /**
     * Clears the manager's previous state, then emits when the listener delivers the reward.
     * Nothing here signals an error, so a load that never answers depends on the caller's timeout.
     */
    fun getAvailableBaseReward(): Single<Int> {
        return Single.create(SingleOnSubscribe { emitter: SingleEmitter<Int> ->
            baseRewardManager.clear()
            baseRewardManager.getAvailableFeedBaseReward(
                unitId,
                object : BaseRewardManager.BaseRewardListener {
                    override fun onBaseRewardLoaded(baseReward: Int) {
                        emitter.onSuccess(baseReward)
                    }
                })
        })
    }

    /**
     * Preferences scoped by the app id. init stores this as dataStore, and getSystemWindowInsetTop
     * caches the top inset in it.
     */
    fun getDataStore(): PreferenceStore {
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    /**
     * Position the pop icon moves to when hidden: the bottom-right corner of the window,
     * moved up and left by the close button offsets.
     */
    val hoverViewPositionToHide: Point
        get() {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val windowSize = Point()
            wm.defaultDisplay.getSize(windowSize)
            BuzzLog.d(
                TAG,
                "getHoverViewPositionToHide windowSize.x = " + windowSize.x + ", windowSize.y = " + windowSize.y
            )

            val spaceToHideOnRightInPx =
                context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_x)
            var spaceToHideOnTopInPx =
                context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_y)
            // The cached cutout inset, or null when nothing is stored and either the API level is
            // below Q or the display reports no cutout.
            val systemTopInset = getSystemWindowInsetTop(wm)
            // In-app pops subtract the status bar height. An overlay adds it only when no
            // non-negative top inset is known.
            if (isInAppPop) {
                spaceToHideOnTopInPx -= getStatusBarHeight()
            } else {
                if (systemTopInset == null || systemTopInset < 0) {
                    spaceToHideOnTopInPx += getStatusBarHeight()
                }
            }
            BuzzLog.d(
                TAG,
                "getHoverViewPositionToHide calculatedOffsetY = $spaceToHideOnTopInPx"
            )


            // Example: a 1080 x 2280 window with offsets 60 and 100 and a 63 px status bar. In-app
            // gives (1020, 2243); an overlay with no inset gives (1020, 2117); an overlay with a
            // known inset gives (1020, 2180).
            windowSize.offset(-spaceToHideOnRightInPx, -spaceToHideOnTopInPx)
            return windowSize
        }

    fun getReward(): Int {
        BuzzLog.d(
            TAG, "getReward() getBaseReward = " + baseReward
                    + ", getLandingReward = " + landingReward
        )
        return baseReward + landingReward
    }

    fun hasBaseReward(): Boolean {
        return baseReward > 0
    }

    fun hasLandingReward(): Boolean {
        return landingReward > 0
    }

    fun hasReward(): Boolean {
        return hasBaseReward() || hasLandingReward()
    }

    /**
     * Must run before most other methods. dataStore feeds the custom preview use case, and the
     * runnable is created after the view is built.
     */
    fun init(hoverViewBase: HoverView) {
        BuzzLog.d(TAG, "init()")


        dataStore = getDataStore()
        popActionIntentUseCase = PopActionIntentUseCase(popEventTracker)
        customPreviewMessageUseCase = buildCustomPreviewMessageUseCase(unitId)
        baseRewardManager = buildBaseRewardManager()

        hoverView = buildHoverView(unitId, hoverViewBase)
        showPreviewRunnable = Runnable {
            hoverView?.preview()
            BuzzLog.d(TAG, "showPreviewRunnable hoverView.preview")
        }
    }

    /**
     * Returns true, with an error log, when the unit id is null or empty, when the unit has no
     * PopConfig, or when the view was never built or has been released. showPop stops in each of
     * these cases.
     */
    fun isNotReady(unitId: String?): Boolean {
        if (unitId == null || unitId.length == 0) {
            Log.e(TAG, "isNotReady() unitId is empty")
            return true
        }
        val popConfig = loadPopConfig(unitId)
        if (popConfig == null) {
            Log.e(TAG, "isNotReady() invalid popConfig")
            return true
        }
        if (hoverView == null) {
            Log.e(TAG, "isNotReady() view is gone")
            return true
        }
        return false
    }

    fun loadPopConfig(unitId: String?): PopConfig? {
        return BuzzAdBenefitBase.getInstance().config.getUnitConfig(
            unitId,
            PopConfig::class.java
        )
    }

    /**
     * Pedometer mode always uses PedometerIcon. Otherwise the configured icon class is created by
     * reflection through a (Context, String, PopMessageView) constructor. A missing constructor or
     * a failed instantiation is logged and falls back to a plain PopMenu. Every result gets the
     * current popEventState.
     */
    fun loadPopMenu(unitId: String?, popMessageView: PopMessageView?): PopMenu {
        var popMenu: PopMenu?
        if (BuzzAdPopPedometer.isActivated()) {
            popMenu = PedometerIcon(context, unitId, popMessageView)
        } else {
            val popConfig = loadPopConfig(unitId)
            popMenu = null
            try {
                if (popConfig != null) {
                    val iconClass = popConfig.popIconClass
                    if (iconClass != null) {
                        val constructor = iconClass.getDeclaredConstructor(
                            Context::class.java,
                            String::class.java,
                            PopMessageView::class.java
                        )
                        if (constructor != null) {
                            popMenu = constructor.newInstance(context, unitId, popMessageView)
                        }
                    }
                }
                // A ProgressPopIcon built here receives the stored progress params at once and is
                // installed on the view and the interactor.
                val params = progressPopIconParams
                if (popMenu is ProgressPopIcon && params != null) {
                    popMenu.setProgressPopIconParams(params)
                    hoverView?.setMenu(popMenu)
                    hoverViewInteractor.addOnPopInteractionListener(popMenu)
                }
            } catch (e: NoSuchMethodException) {
                BuzzLog.e(TAG, "NoSuchMethodException", e)
            } catch (e: InstantiationException) {
                BuzzLog.e(TAG, "InstantiationException", e)
            } catch (e: IllegalAccessException) {
                BuzzLog.e(TAG, "IllegalAccessException", e)
            } catch (e: InvocationTargetException) {
                BuzzLog.e(TAG, "InvocationTargetException", e)
            }
            if (popMenu == null) {
                popMenu = PopMenu(context, unitId, popMessageView)
            }
        }
        popMenu.popEventState = popEventState
        return popMenu
    }

    /**
     * Runs through interceptFeedOpen, so the interceptor can choose the container or drop the
     * open. Any pending preview is cancelled first. Pop opens the content screen with the message
     * class and the article. FullScreen navigates to the unit's feed when feedUnitId is set. Any
     * other type only clears the message.
     */
    fun open(
        stateType: HoverViewStateType,
        clickedUrl: String?,
        unitId: String,
        appEntryPoint: EntryPoint?
    ) {
        interceptFeedOpen { feedContainerType: FeedContainerType ->
            if (hoverView != null) {
                hoverView!!.removeCallbacks(showPreviewRunnable)
            }
            if (feedContainerType == FeedContainerType.Pop) {
                popActionIntentUseCase.open(
                    context,
                    stateType,
                    unitId,
                    clickedUrl,
                    getMessageViewClass(popMessageView),
                    nativeArticle,
                    popEventSession,
                    appEntryPoint
                )
            } else if (feedContainerType == FeedContainerType.FullScreen) {
                // When feedUnitId is missing there is no command, and nothing opens.
                val navigateToFeedCommand = when (val feedUnitId = loadPopConfig(unitId)?.feedUnitId) {
                    null -> null
                    else -> NavigateToFeedCommand(feedUnitId)
                }
                if (navigateToFeedCommand != null) {
                    appEntryPoint?.let { navigateToFeedCommand.setEntryPoint(appEntryPoint) }
                    navigateToFeedCommand.execute(context)
                }
            }
            popMessageView = null
        }
    }

    /**
     * Opening is gated by a click command: open runs only when that command calls onContinue.
     */
    fun openContentActivity(
        stateType: HoverViewStateType,
        uri: Uri?,
        unitId: String,
        entryPoint: EntryPoint?
    ) {

        clickCommandFactory
            .getClickCommand(object : ContinueListener {
                override fun onContinue() {
                    open(stateType, uri?.toString(), unitId, entryPoint)
                }
            }).execute()
    }

    /**
     * Subscribes through the fully qualified bus class, while publish calls use the imported
     * RxBus. Each subscription is added to compositeDisposable, so release ends all four. Errors
     * are only logged.
     */
    fun registerRxBus() {
        val popIconState = com.zenvitec.lib.rxbus.RxBus.register(
            PopControlServicePopIconState::class.java
        )
            .subscribe(Consumer<PopControlServicePopIconState> { popControlServicePopIconState ->
                handlePopIconState(
                    popControlServicePopIconState.state
                )
            }, Consumer<Throwable> { throwable ->
                BuzzLog.d(TAG, throwable)
            })

        popIconState.addTo(compositeDisposable)

        val showPop = com.zenvitec.lib.rxbus.RxBus.register(
            PopControlServiceShowPop::class.java
        )
            .subscribe(
                Consumer<PopControlServiceShowPop> { popControlServiceShowPop ->
                    handleShowPopEvent(popControlServiceShowPop.popParams)
                },
                Consumer<Throwable> { throwable ->
                    BuzzLog.d(TAG, throwable)
                }
            )
        showPop.addTo(compositeDisposable)

        val pedometerStep = com.zenvitec.lib.rxbus.RxBus.register(
            PedometerStepEvent::class.java
        )
            .subscribe(Consumer<PedometerStepEvent> { pedometerStepEvent ->
                onPedometerStep(pedometerStepEvent.count)
            }, Consumer<Throwable> { throwable ->
                BuzzLog.d(TAG, throwable)
            })
        pedometerStep.addTo(compositeDisposable)

        val updateProgressPopIconEvent = com.zenvitec.lib.rxbus.RxBus.register(
            UpdateProgressPopIconParams::class.java
        )
            .subscribe(Consumer<UpdateProgressPopIconParams> { updateProgressPopIconParams ->
                updateProgressPopIcon(updateProgressPopIconParams.progressPopIconParams)
            }, Consumer<Throwable> { throwable ->
                BuzzLog.d(TAG, throwable)
            })
        updateProgressPopIconEvent.addTo(compositeDisposable)
    }

    /**
     * Cancels the pending preview before closing, drops the subscriptions and interactor state,
     * and nulls the view and the message. baseRewardManager.clear needs init to have run, or the
     * lateinit access throws. hoverViewBase stays referenced.
     */
    fun release() {
        BuzzLog.d(TAG, "release()")
        if (hoverView != null) {
            hoverView!!.removeCallbacks(showPreviewRunnable)
            BuzzLog.d(TAG, "onDestroy hoverView.close()")
            hoverView!!.close()
        }
        clearDisposables()
        hoverViewInteractor.onDestroy()
        popMessageView = null
        hoverView = null
        baseRewardManager.clear()
    }

    fun setFeedOpenInterceptor(feedOpenInterceptor: (feedContainerType: (FeedContainerType) -> Unit) -> Unit) {
        this.feedOpenInterceptor = feedOpenInterceptor
    }

    fun shouldShowPedometerMessageView(messageViewType: Class<out PopPedometerMessageView?>?): Boolean {
        // The pedometer must be on and a view class configured; then either a rewardable
        // milestone or a reached threshold returns true.
        return BuzzAdPopPedometer.isActivated() && messageViewType != null &&
                (hasRewardableMilestone() || isPedometerThresholdReached())
    }

    /**
     * Uses the constructor's popParams and does nothing when the view or those params are missing.
     */
    fun showPop() {
        if (hoverView != null && popParams != null) {
            showPop(popParams!!)
        }
    }

    /**
     * Order of steps: readiness check, skip while HIDDEN, track the show, set landingReward,
     * update the hide position, reset menu and icon with preview off, finish any content screen,
     * start the preview flow, and finally open the feed directly when openFeed is set.
     */
    fun showPop(popParams: PopParams) {
        val isNotReady = isNotReady(unitId)
        if (isNotReady) {
            BuzzLog.e(TAG, "Insufficient params. fail to show pop")
            return
        }

        val stateType = hoverView?.state?.stateType
        // A hidden view only tracks a debug event and returns, leaving rewards, menu and session
        // untouched.
        if (stateType == HoverViewStateType.HIDDEN) {
            popEventTracker.trackEvent(
                PopEventTracker.EventType.DEBUG,
                PopEventTracker.EventName.POP_STATE_HIDDEN
            )

            BuzzLog.d(
                TAG,
                "showPop called but hoverView state hidden (PopContentActivity is open)"
            )
            return
        }

        trackShowEvent(popParams, loadPopConfig(unitId))

        if (hoverView == null) {
            hoverView = buildHoverView(unitId, hoverViewBase)
        }
        landingReward = popParams.totalReward
        hoverView?.setPositionToHide(hoverViewPositionToHide)
        resetPopState(false, popParams)
        finishContentActivity()
        showPopPreviewMessageIfNeeded(popParams)
        val openFeed = popParams.openFeed
        if (openFeed) {
            openContentActivity(
                HoverViewStateType.COLLAPSED,
                popParams.uri,
                unitId,
                popParams.entryPoint
            )
        }
    }

    /**
     * The attributes come from the params and the config. The event name depends on isInAppPop.
     */
    private fun trackShowEvent(params: PopParams, config: PopConfig?) {
        val baseAttributes = LinkedHashMap<String, Any>()
        baseAttributes.putAll(
            popEventTracker.buildAttributes(
                context,
                popParams = params,
                popConfig = config
            )
        )

        popEventTracker.trackEvent(
            PopEventTracker.EventType.SHOW,
            getEventName(),
            baseAttributes
        )
    }

    /**
     * Same as trackShowEvent plus the current message's attributes, so it has to run before open
     * clears popMessageView, as it does in bindContentActivityInterface.
     */
    private fun trackClickEvent(params: PopParams, config: PopConfig?) {
        val baseAttributes = LinkedHashMap<String, Any>()
        baseAttributes.putAll(
            popEventTracker.buildAttributes(
                context,
                popParams = params,
                popConfig = config
            )
        )

        baseAttributes.putAll(
            popEventTracker.buildMessageAttributes(
                popMessage = popMessageView
            )
        )

        popEventTracker.trackEvent(
            PopEventTracker.EventType.CLICK,
            getEventName(),
            baseAttributes
        )
    }

    /**
     * Looks up the platform dimension by name; a missing resource id gives 0.
     */
    private fun getStatusBarHeight(): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    private fun getEventName(): PopEventTracker.EventName =
        if (isInAppPop) {
            PopEventTracker.EventName.INAPP_POP
        } else {
            PopEventTracker.EventName.POP
        }

    /**
     * Loads on the io scheduler and delivers on the main thread. onErrorReturn maps load errors to
     * 0, but the timeout comes after it, so a load slower than one second reaches the error
     * consumer. Because timeout signals on its own scheduler, that consumer posts to the main
     * looper, sets baseReward to 0 and still runs execute. execute therefore runs once on either
     * path.
     */
    private fun getAvailableBaseRewardAndExecute(
        popParams: PopParams,
        execute: (PopParams) -> Unit
    ) {
        BuzzLog.d(TAG, "getAvailableBaseRewardAndExecute")
        getAvailableBaseReward()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { 0 }
            .timeout(1, TimeUnit.SECONDS)
            .subscribe(Consumer { baseReward: Int ->
                this.baseReward = baseReward
                execute(popParams)
                BuzzLog.d(
                    TAG,
                    "getAvailableBaseReward onSuccess $baseReward"
                )
            },
                Consumer { error: Throwable? ->
                    Handler(Looper.getMainLooper()).post(
                        Runnable {
                            baseReward = 0
                            execute(popParams)
                            BuzzLog.d(
                                TAG,
                                "getAvailableBaseReward onError " + error.toString()
                            )
                        })
                })
    }

    /**
     * Anonymous users get a preview at once, with no reward fetch. Other users get one only when
     * showPreview is set, and only after the base reward is known.
     */
    private fun showPopPreviewMessageIfNeeded(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessageIfNeeded")

        if (isAnonymousUsecase.execute()) {
            showPopPreviewMessage(popParams)
        } else {
            if (popParams.showPreview) {
                getAvailableBaseRewardAndExecute(popParams) {
                    showPopPreviewMessage(it)
                }
            }
        }
    }

    /**
     * Requires the COLLAPSED state; any other state skips the preview. It builds the message, then
     * calls resetPopState again so the menu and the click interface see the new message and the
     * real preview flag. A custom message records its impression time and count, and the preview
     * is posted 500 ms later after any pending one is removed.
     */
    private fun showPopPreviewMessage(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessage")
        val stateType = hoverView?.state?.stateType
        if (stateType != HoverViewStateType.COLLAPSED) {
            BuzzLog.d(
                TAG,
                "showPopPreviewMessage called but HoverViewStateType is not COLLAPSED. Do not show pop preview message"
            )
            return
        }
        val showPreview = popParams.showPreview
        val showCustomMessage = popParams.showCustomPreviewMessage
        val isAnonymousUser = isAnonymousUsecase.execute()
        popMessageView = buildPopMessageView(
            showPreview,
            showCustomMessage,
            isAnonymousUser,
            customPreviewMessageUseCase.getMessage(),
            unitId
        )
        resetPopState(showPreview, popParams)
        if (popMessageView != null) {
            hoverViewInteractor.addOnPreviewInteractionListener(popMessageView!!)
            if (popMessageView is PopCustomMessageView) {
                customPreviewMessageUseCase.setLastShownTime(System.currentTimeMillis())
                customPreviewMessageUseCase.increaseImpressionCount()
            }
            if (hoverView != null) {
                hoverView!!.removeCallbacks(showPreviewRunnable)
                hoverView!!.postDelayed(showPreviewRunnable, 500)
            }
        }
    }

    private fun interceptFeedOpen(execute: (feedContainerType: FeedContainerType) -> Unit) {
        feedOpenInterceptor?.let {
            it(execute)
        } ?: execute(FeedContainerType.Pop)
    }

    private fun getMessageViewClass(messageView: PopMessageView?): Class<out PopMessageView?>? {
        return messageView?.javaClass
    }

    /**
     * Returns null without a config; otherwise returns the configured anonymous view, primed with
     * its own duration.
     */
    private fun buildAnonymousMessageView(): PopMessageView? {
        var popMessageView: PopMessageView? = null
        val popConfig = loadPopConfig(unitId)
        if (popConfig != null) {
            val popMessageViewFactory = PopMessageViewFactory(context)
            val anonymousView =
                popMessageViewFactory.createAnonymousView(popConfig.getPopAnonymousMessageViewClass())
            anonymousView.updateView(anonymousView.getDurationInSeconds())
            popMessageView = anonymousView
        }
        return popMessageView
    }

    /**
     * Overlay pops are added to the window on every call before collapsing; in-app pops are only
     * collapsed.
     */
    private fun showPopIcon(hoverView: HoverView?) {
        BuzzLog.d(TAG, "showPopIcon()")
        if (hoverView == null) {
            trackNullHoverViewStackTrace()
            return
        }
        if (!isInAppPop) {
            hoverView.addToWindow()
        }
        hoverView.collapse()
    }

    /**
     * Replaces the session and the state before showPop, so the trackers, the interactor and the
     * menus built during this show use the new values.
     */
    private fun handleShowPopEvent(params: PopParams) {
        BuzzLog.d(TAG, "PopControlServiceShowPop")
        popEventSession = params.popEventSession
        popEventState = params.popEventState
        hoverViewInteractor.setPopEventSession(params.popEventSession)
        showPop(params)
    }

    /**
     * Reads the cached inset first. Only when none is stored and the API level is 29 or higher
     * does it query the display cutout, and it caches a non-null result so later calls reuse it.
     * Needs dataStore from init.
     */
    private fun getSystemWindowInsetTop(wm: WindowManager): Int? {
        var displayCutoutTop = dataStore.get<Int>(
            BuzzAdPop.PREF_KEY_SYSTEM_WINDOW_INSET_TOP,
            Int::class.java
        )
        if (displayCutoutTop == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            displayCutoutTop = getDisplayCutoutInsetTop(wm)
            if (displayCutoutTop != null) {
                dataStore.set(
                    BuzzAdPop.PREF_KEY_SYSTEM_WINDOW_INSET_TOP, displayCutoutTop
                )
            }
        }
        return displayCutoutTop
    }

    /**
     * Null when the display has no cutout.
     */
    private fun getDisplayCutoutInsetTop(wm: WindowManager): Int? {
        val defaultDisplay = wm.defaultDisplay
        val displayCutout = defaultDisplay.cutout
        return displayCutout?.safeInsetTop
    }

    /**
     * COLLAPSE rebuilds the menu, shows the icon and refreshes the mode, as resetPopState does but
     * without rebinding clicks. HIDE on a view that is already closed publishes the close-button
     * event instead of hiding. CLOSE closes the view, and other states are ignored.
     */
    private fun handlePopIconState(popIconState: PopIconState) {
        BuzzLog.d(TAG, "PopControlServicePopIconState")
        when (popIconState) {
            PopIconState.COLLAPSE -> {
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.COLLAPSE showPopIcon"
                )
                setupMenu()
                showPopIcon(hoverView)
                refreshPopMode()

            }
            PopIconState.HIDE -> {
                val closeButtonState = hoverView?.state?.stateType
                if (closeButtonState === HoverViewStateType.CLOSED) {
                    publishCloseButtonClick()
                } else {
                    if (hoverView != null) {
                        hoverView!!.hide()
                    }
                    BuzzLog.d(
                        TAG,
                        "popControlServicePopIconState PopIconState.HIDE hoverView.hide"
                    )
                }
            }
            PopIconState.CLOSE -> {
                if (hoverView != null) {
                    hoverView!!.close()
                }
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.CLOSE hoverView.close"
                )
            }
            else -> {
            }
        }
    }

    private fun onPedometerStep(pedometerStep: Long) {
        BuzzLog.d(TAG, "pedometerStep = $pedometerStep")
        // Each step refreshes the icon mode according to the available reward.
        refreshPopMode()
    }

    /**
     * Stores the params (null clears them) and rebuilds the menu through loadPopMenu, which
     * installs a ProgressPopIcon when the config yields one. The mode is then set to IDLE whatever
     * the reward.
     */
    private fun updateProgressPopIcon(progressPopIconParams: ProgressPopIconParams?) {
        this.progressPopIconParams = progressPopIconParams
        BuzzLog.d(
            TAG,
            "progressPopIconParams = " + this.progressPopIconParams
        )
        val popMenu = loadPopMenu(unitId, popMessageView)
        if (popMenu is ProgressPopIcon && progressPopIconParams != null) {
            popMenu.setProgressPopIconParams(progressPopIconParams)
            hoverView?.setMenu(popMenu)
            hoverViewInteractor.addOnPopInteractionListener(popMenu)
        }
        hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
    }

    /**
     * Replaces the interactor's callbacks with ones bound to this show's params and preview flag.
     * A click in the PREVIEWED state with the flag set opens the custom message's landing URL and
     * counts the click; other clicks open with no URL.
     */
    private fun bindContentActivityInterface(
        showMessagePreview: Boolean,
        popParams: PopParams
    ) {
        hoverViewInteractor.setContentActivityInterface(
            object : HoverViewInteractor.ContentActivityInterface {
                override fun open(stateType: HoverViewStateType) {
                    clickCommandFactory
                        .getClickCommand(
                            object : ContinueListener {
                                override fun onContinue() {
                                    val uri: String?
                                    if (showMessagePreview && stateType === HoverViewStateType.PREVIEWED) {
                                        uri = customPreviewMessageUseCase.getLandingUrl()
                                        customPreviewMessageUseCase.increaseClickCount()
                                    } else {
                                        uri = null
                                    }
                                    trackClickEvent(
                                        popParams,
                                        loadPopConfig(unitId)
                                    )
                                    // The qualifier selects the controller's four-argument open
                                    // instead of this object's own open.
                                    this@PopHoverViewController.open(
                                        stateType,
                                        uri,
                                        unitId,
                                        popParams.entryPoint
                                    )
                                }
                            }
                        )
                        .execute()
                }

                // A close from the interactor only finishes the content screen.
                override fun close() {
                    finishContentActivity()
                }
            }
        )
    }

    companion object {

        const val TAG = "PopHoverViewController"
    }
}
