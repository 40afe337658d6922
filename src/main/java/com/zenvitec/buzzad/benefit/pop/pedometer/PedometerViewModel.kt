/*
 * A ViewModel for a pedometer screen. At construction it loads the step count and milestone list
 * from BuzzAdPopPedometer into LiveData, then keeps them current through three event-bus
 * subscriptions that are disposed in onCleared. UI actions go through activate, deactivate,
 * loadAd, navigateToTutorial and requestReward. A successful reward tracks an earn event, posts
 * the rewarded milestone for a bottom sheet and reloads the native ad. One-shot outcomes such as
 * errors, activation failure and the intro interstitial go out through SingleLiveEvent, while
 * step, milestones and the ad are ordinary LiveData.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventName
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker.EventType
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.presentation.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus as PopRxBus

class PedometerViewModel @Inject constructor(
    pedometerConfig: PedometerConfig,
    private val popEventTracker: PopEventTracker,
    @PopUnitId private val popUnitId: String
) : ViewModel() {
    val TAG = "PedometerViewModel"

    val step = MutableLiveData<Long>()
    val milestones = MutableLiveData<List<Milestone>>()
    val showRequestRewardSuccessBottomSheet = SingleLiveEvent<Milestone>()
    val showRequestRewardErrorToast = SingleLiveEvent<Void?>()
    val activationFailure = SingleLiveEvent<Void?>()
    val showIntroInterstitialAd = SingleLiveEvent<Boolean>()
    val nativeAd = MutableLiveData<NativeAd>()

    /**
     * The ad loader uses pedometerConfig.unitId, which is separate from popUnitId; popUnitId is
     * used for the config lookup and for navigation.
     */
    private val nativeAdLoader: NativeAdLoader = NativeAdLoader(pedometerConfig.unitId)
    val nativeAdError = MutableLiveData<AdError>()

    /**
     * Holds every bus subscription so that disposeSubscriptions can end them. The list is never
     * cleared.
     */
    private val disposables = ArrayList<Disposable>()

    init {
        val stepCount = BuzzAdPopPedometer.getStepCount()
        step.value = stepCount

        val milestones = BuzzAdPopPedometer.getMilestones()
        this.milestones.value = milestones

        // The interstitial flag is set only when some milestone is reached but not yet rewarded.
        // For example, [reached+rewarded, reached+unrewarded] gives true, while [reached+rewarded,
        // unreached] leaves the flag unset.
        val anyReachedButNotRewarded = milestones.any { it.reached && !it.rewarded }
        if (anyReachedButNotRewarded) {
            showIntroInterstitialAd.value = true
        }
        // Subscriptions start after the initial snapshot is set, so any later bus event replaces
        // it.
        subscribeEvents()
    }

    private fun hasMilestones(): Boolean {
        // A null list and an empty list both count as having no milestones.
        return milestones.value?.isNotEmpty() ?: false
    }

    // Current milestones, or null when there are none.
    fun getNonEmptyMilestones(): List<Milestone>? {
        return if (hasMilestones()) milestones.value else null
    }

    override fun onCleared() {
        super.onCleared()
        disposeSubscriptions()
    }

    private fun subscribeEvents() {
        // Step events come from the library RxBus, while milestone events come from the pop
        // module's own bus, imported as PopRxBus. Each handler assigns value directly, which
        // LiveData allows only on the main thread.
        disposables.add(RxBus.register(PedometerStepEvent::class.java)
            .subscribe({ event: PedometerStepEvent ->
                BuzzLog.d(TAG, "registerRxBus onStep " + event.count)
                step.value = event.count
            }, { t: Throwable -> BuzzLog.e(TAG, t) }))

        disposables.add(
            PopRxBus.listen(PedometerMilestoneReachEvent::class.java)
                .subscribe({ event: PedometerMilestoneReachEvent ->
                    BuzzLog.d(TAG, "onReach " + event.milestones)
                    // A reach event replaces the whole milestone list rather than merging into it.
                    milestones.value = event.milestones
                }, { t: Throwable -> BuzzLog.e(TAG, t) })
        )

        disposables.add(
            PopRxBus.listen(PedometerMilestoneUpdateEvent::class.java)
                .subscribe({ event: PedometerMilestoneUpdateEvent ->
                    BuzzLog.d(TAG, "onUpdate " + event.milestones)
                    // An update event also replaces the whole list, the same way as a reach event.
                    milestones.value = event.milestones
                }, { t: Throwable -> BuzzLog.e(TAG, t) })
        )
    }

    private fun disposeSubscriptions() {
        val iterator: Iterator<*> = disposables.iterator()

        while (iterator.hasNext()) {
            // Subscriptions that are already disposed are skipped, so calling this twice does
            // nothing more.
            val rxSub = iterator.next() as Disposable
            if (!rxSub.isDisposed) {
                rxSub.dispose()
            }
        }
    }

    fun activate() {
        // Both failure callbacks, missing permission and sensor error, collapse into the same
        // activationFailure event. Success only logs.
        BuzzAdPopPedometer.activate(object : BuzzAdPopPedometer.OnActivationListener {
            override fun onPermissionNotReady() {
                BuzzLog.w(TAG, "BuzzAdPopPedometer.activate onPermissionNotReady")
                activationFailure.call()
            }

            override fun onSensorError() {
                BuzzLog.w(TAG, "BuzzAdPopPedometer.activate onSensorError")
                activationFailure.call()
            }

            override fun onSuccess() {
                BuzzLog.d(TAG, "BuzzAdPopPedometer.activate onSuccess")
            }
        })
    }

    fun clearPedometerState() {
        // This uses the field-injected pedometerStateUseCase, so it must not be called before
        // injection fills that field.
        pedometerStateUseCase.clearMilestoneReachDayOfWeek()
    }

    fun deactivate() {
        BuzzAdPopPedometer.deactivate()
    }

    val isActivated: Boolean
        get() = BuzzAdPopPedometer.isActivated()

    val isPedometerPop: Boolean
        get() {
            val config = BuzzAdBenefitBase.getInstance().config
            val popConfig = config.getUnitConfig(this.popUnitId, PopConfig::class.java)
            // A missing PopConfig for this unit makes the comparison false.
            return popConfig?.popMode == PopConfig.PopMode.PEDOMETER_POP
        }

    /**
     * Each call starts a new load, and the result lands in either nativeAd or nativeAdError. This
     * is also called after every successful reward.
     */
    fun loadAd() {
        nativeAdLoader.loadAd(object : NativeAdLoader.OnAdLoadedListener {
            override fun onAdLoaded(nativeAd: NativeAd) {
                this@PedometerViewModel.nativeAd.setValue(nativeAd)
            }

            override fun onLoadError(error: AdError) {
                nativeAdError.setValue(error)
                BuzzLog.e(TAG, "Fail to load pedometer ad: " + error.localizedMessage)
            }
        })
    }

    fun navigateToTutorial(context: Context, tutorialUrl: String, popEventSession: PopEventSession?) {
        popEventTracker.trackEvent(EventType.PEDOMETER_CLICK, EventName.TUTORIAL)
        val navigator = PopNavigator()
        val uri = Uri.parse(tutorialUrl)
        navigator.launchUri(context, uri, popUnitId, popEventSession)
    }

    fun requestReward() {
        // A null list counts as size 0 and returns early with a warning.
        val size = if (milestones.value != null) milestones.value!!.size else 0
        if (size == 0) {
            BuzzLog.w(TAG, "Not able to requestReward. milestone is empty")
            return
        }

        // The loop scans in list order and requests a reward only for the first milestone that is
        // reached and not rewarded. For [reached+rewarded, reached+unrewarded,
        // reached+unrewarded], only index 1 is requested; the next call would pick index 2 once
        // the list updates.
        for (i in 0 until size) {
            val milestone = if (milestones.value != null) milestones.value!![i] else null
            if (milestone != null && !milestone.rewarded && milestone.reached) {
                requestMilestoneReward(milestone)
                return
            }
        }

        BuzzLog.w(TAG, "Not able to requestReward. no items to get reward")
    }

    fun trackEvent(eventType: EventType, eventName: EventName) {
        trackEvent(eventType, eventName, null)
    }

    /**
     * The two-argument overload passes null attributes through to this one.
     */
    fun trackEvent(eventType: EventType, eventName: EventName, attributes: Map<String, Any>?) {
        popEventTracker.trackEvent(eventType, eventName, attributes)
    }

    private fun requestMilestoneReward(milestone: Milestone) {
        BuzzAdPopPedometer.requestReward(milestone, object : BuzzPedometer.OnRewardResponseListener {
            override fun onFailure() {
                BuzzLog.d(TAG, "requestReward onFailure")
                showRequestRewardErrorToast.call()
            }

            // A pending response is shown to the user exactly like a failure, with the error
            // toast.
            override fun onPending() {
                BuzzLog.d(TAG, "requestReward onPending")
                showRequestRewardErrorToast.call()
            }

            override fun onSuccess(milestone: Milestone) {
                BuzzLog.d(TAG, "requestReward onUpdate $milestone")
                trackEvent(EventType.PEDOMETER_EARN, EventName.REWARD)
                // postValue queues delivery to the main thread, so this works whichever thread the
                // listener is called on.
                showRequestRewardSuccessBottomSheet.postValue(milestone)
                loadAd()
            }
        })
    }

    /**
     * Field injection, unlike the constructor parameters, which means this field is unset while
     * the init block runs.
     */
    @Inject
    lateinit var pedometerStateUseCase: PedometerStateUseCase
}
