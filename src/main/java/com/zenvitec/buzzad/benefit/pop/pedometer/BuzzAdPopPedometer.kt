/*
 * Wraps the pedometer library in a singleton that does nothing until init succeeds, and every
 * other public method first checks the initialized flag and returns a default (false, 0, empty
 * list, null) or returns without acting. init checks that the library class loads and needs an
 * auth token, a pedometer config for the pop unit and an app id. It then logs the library in,
 * wires the step and milestone listeners, and re-activates if the stored flag says the last
 * activation succeeded. Step and milestone callbacks are republished as bus events, and steps also
 * drive a notification while the pedometer is activated and pop is opted in.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.utils.AppUtils
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopNotificationConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowNotification
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.BuzzPedometer
import com.zenvitec.pedometer.model.ActivationFailureReason
import com.zenvitec.pedometer.model.Milestone
import kotlin.jvm.JvmStatic

object BuzzAdPopPedometer {
    val TAG = "BuzzAdPopPedometer"

    /**
     * Boolean key in dataStore: set true on activation success, false on activation failure or
     * deactivate, and read once during init to restore activation.
     */
    val PREF_KEY_POP_PEDOMETER_ENABLED = "PREF_KEY_POP_PEDOMETER_ENABLED"

    /**
     * Set partway through init, before the listener setters run, because those setters return
     * early while it is false.
     */
    private var initialized = false
    /**
     * Keyed by the common app id from BuzzAdBenefitBase, not the appId given to init, so the
     * enabled flag and opt-in state live in a different store from the pedometer state.
     */
    private lateinit var dataStore: DataStore
    /**
     * Stays null until the end of init, so onStep skips the notification until then.
     */
    private var popPedometerNotification: PedometerNotification? = null
    private lateinit var pedometerStateUseCase: PedometerStateUseCase
    private lateinit var popEventTracker: PopEventTracker

    /**
     * Check if BuzzAdPopPedometer is initialized
     * @return initialized or not
     * */
    @JvmStatic
    fun isPedometerInitialized() = initialized

    /**
     * Init method with an explicit App ID.
     * */
    @Deprecated(
            message = "AppId does not need. AppId will be loaded from manifest.",
            replaceWith = ReplaceWith("init(context, popUnitId)")
    )
    @JvmStatic
    fun init(context: Context, appId: String?, popUnitId: String) {
        // Runs before any BuzzPedometer call, so an app without the library returns here without
        // touching its classes.
        if (!checkPedometerIntegration()) {
            return
        }

        // A later init call after success is a no-op; after a failed attempt the flag is still
        // false, so init can be retried.
        if (isPedometerInitialized()) {
            BuzzLog.i(TAG, "BuzzAdPopPedometer is already initialized")
            return
        }

        // The run block returns from init itself, so a missing token stops everything below.
        val authToken = BuzzAdBenefitBase.getInstance().core.authManager.authToken ?: run {
            Log.w(TAG, "BuzzAdPopPedometer init failure, authToken is not exist")
            return
        }

        val popConfig: PopConfig? = BuzzAdBenefitBase.getInstance().config.getUnitConfig(popUnitId, PopConfig::class.java)
        // Stops when either the unit config or its pedometerConfig is null; after this popConfig
        // is known non-null, which the call at the end of init relies on.
        popConfig?.pedometerConfig ?: run {
            Log.w(TAG, "BuzzAdPopPedometer init failure, pedometerConfig is null")
            return
        }

        // The manifest overload passes its lookup result straight here, so a null app id ends up
        // in this check.
        if (appId == null) {
            BuzzLog.e(TAG, "BuzzAdPopPedometer init failure. Please check AppId in manifest.")
            return
        }

        BuzzPedometer.init(context, appId)
        BuzzPedometer.getInstance().login(authToken);

        // Keyed by the given appId and used only for the pedometer state use case.
        val preferenceStore = PreferenceStore(context, appId)

        pedometerStateUseCase = PedometerStateUseCase(preferenceStore)

        initialized = true
        setStepListener(context)
        BuzzLog.i(TAG, "set step")
        setMilestoneListener()

        val commonAppId = BuzzAdBenefitBase.getInstance().core.appId
        dataStore = PreferenceStore(context, commonAppId)
        // The == true comparison treats an absent value as off, so activation is restored only
        // after an earlier recorded success.
        if (dataStore.get<Boolean>(PREF_KEY_POP_PEDOMETER_ENABLED, Boolean::class.java) == true) {
            activate()
        }

        popEventTracker = PopEventTracker(popUnitId)

        val popNotificationConfig: PopNotificationConfig = popConfig.getPopNotificationConfig(context)
        popPedometerNotification = PedometerNotification(context, popUnitId, popNotificationConfig)
        BuzzLog.i(TAG, "BuzzAdPopPedometer init success")
    }

    /**
     * Init method. App ID will be loaded from manifest.
     * @param context
     * @param popUnitId Configured unitId via BuzzAd Dashboad
     * */
    @JvmStatic
    fun init(context: Context, popUnitId: String) {
        // Delegates to the full init with the app key read from the manifest.
        init(context, AppUtils.getAppKeyFromManifest(context), popUnitId)
    }

    private fun checkPedometerIntegration(): Boolean {
        // Any other throwable from the check is also turned into false.
        return runCatching { hasPedometerIntegrated() }
                .getOrDefault(false)
    }

    private fun hasPedometerIntegrated(): Boolean {
        try {
            // Class.forName throws rather than returning null when the class is absent, so
            // reaching the let means the library is present.
            Class.forName(BuzzPedometer::class.java.name)?.let {
                return true
            }
        } catch (e: NoClassDefFoundError) {
            BuzzLog.w(TAG, "BuzzPedometer library doesn't exist.")
        } catch (e: ClassNotFoundException) {
            BuzzLog.w(TAG, "BuzzPedometer library doesn't exist.")
        }
        return false
    }

    /**
     * Check if pedometer service is activated.
     * @return activated or not
     * */
    @JvmStatic
    fun isActivated() : Boolean {
        if (!isPedometerInitialized()) {
            return false
        }

        return BuzzPedometer.getInstance().isActivated
    }

    /**
     * Activate pedometer.
     * @param listener
     * */
    @JvmStatic
    fun activate(listener: OnActivationListener? = null) {
        if (!isPedometerInitialized()) {
            return
        }

        // The stored flag is written inside the callbacks, so it records the library's result, not
        // the request.
        BuzzPedometer.getInstance().activate(object : BuzzPedometer.OnActivationListener {
            override fun onSuccess() {
                listener?.onSuccess()
                dataStore.set(PREF_KEY_POP_PEDOMETER_ENABLED, true)
            }

            override fun onFailure(reason: ActivationFailureReason) {
                // Reasons other than PermissionError and SensorError notify no listener, but the
                // flag is still cleared below.
                if (reason == ActivationFailureReason.PermissionError) {
                    listener?.onPermissionNotReady()
                } else if (reason == ActivationFailureReason.SensorError) {
                    listener?.onSensorError()
                }

                dataStore.set(PREF_KEY_POP_PEDOMETER_ENABLED, false)
            }
        })
    }

    /**
     * Deactivate pedometer.
     * */
    @JvmStatic
    fun deactivate() {
        if (!isPedometerInitialized()) {
            return
        }

        // Stops counting, clears the stored flag so init will not re-activate, then posts
        // PopControlServiceShowNotification on the bus.
        BuzzPedometer.getInstance().deactivate()
        dataStore.set(PREF_KEY_POP_PEDOMETER_ENABLED, false)
        RxBus.publish(PopControlServiceShowNotification())
    }

    /**
     * Get step count from the service.
     * @return # of step steps
     * */
    @JvmStatic
    fun getStepCount(): Long {
        if (!isPedometerInitialized()) {
            return 0
        }

        return BuzzPedometer.getInstance().stepCount
    }

    /**
     * Get milestones list.
     * @return milestone list
     * */
    @JvmStatic
    fun getMilestones(): List<Milestone> {
        if (!isPedometerInitialized()) {
            return listOf()
        }

        return BuzzPedometer.getInstance().milestones
    }

    /**
     * Get pedometer history of a day.
     * @param days # of days
     * @param onStepHistoryListener
     * */
    @JvmStatic
    fun getStepHistory(days: Int, onStepHistoryListener: BuzzPedometer.OnStepHistoryListener) {
        if (!isPedometerInitialized()) {
            return
        }

        BuzzPedometer.getInstance().getDailyStepHistory(days, onStepHistoryListener)
    }

    /**
     * Set milestone listener.
     * */
    @JvmStatic
    fun setMilestoneListener() {
        if (!isPedometerInitialized()) {
            return
        }

        // Milestone events go to the pop module's own RxBus, named in full, while step events use
        // the imported library RxBus.
        BuzzPedometer.getInstance().setMilestoneListener(object : BuzzPedometer.OnMilestoneListener {
            override fun onReach(milestones: MutableList<Milestone>) {
                com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PedometerMilestoneReachEvent(milestones))

                popEventTracker.trackEvent(PopEventTracker.EventType.PEDOMETER_COMPLETE, PopEventTracker.EventName.MILESTONE)
                // Each reach also records the day of week through the state use case.
                pedometerStateUseCase.saveMilestoneReachDayOfWeek()
            }

            override fun onUpdate(milestones: MutableList<Milestone>) {
                com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PedometerMilestoneUpdateEvent(milestones))
            }
        })
    }

    /**
     * Set step listener.
     * @param context
     * */
    private fun setStepListener(context: Context) {
        if (!isPedometerInitialized()) {
            return
        }

        BuzzPedometer.getInstance().setStepListener(object : BuzzPedometer.OnStepListener {
            override fun onStep(count: Long) {
                RxBus.publish(PedometerStepEvent(count))

                // A new opt-in manager is built on every step, reading the current opt-in state
                // from dataStore.
                val optInManager = BuzzAdPopOptInManager(dataStore)
                // Copied to a local so the null check and the call see the same value.
                val notification = popPedometerNotification
                // Shows the raw step count only when activated, the notification exists and pop is
                // enabled; otherwise the step is published but not shown.
                if (isActivated() && notification != null && optInManager.isPopEnabled()) {
                    notification.showNotification(count)
                }
            }

            override fun onTimeSyncError() {
                // Uses the context given to init.
                Toast.makeText(context, R.string.pop_pedometer_toast_time_changed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Request reward for a milestone.
     * @param milestone
     * @param onRewardResponseListener
     * */
    @JvmStatic
    fun requestReward(milestone: Milestone, onRewardResponseListener: BuzzPedometer.OnRewardResponseListener) {
        if (!isPedometerInitialized()) {
            return
        }

        BuzzPedometer.getInstance().requestReward(milestone, onRewardResponseListener)
    }

    /**
     * Get rewardable Milestone.
     * @return rewardable milestone
     * */
    @JvmStatic
    fun getRewardableMilestone(): Milestone? {
        if (!isPedometerInitialized()) {
            return null
        }

        // Returns the first match in list order: for [reached and rewarded, reached and not
        // rewarded, not reached] it returns the second.
        return getMilestones().find { it.reached && !it.rewarded }
    }

    /**
     * Get target Milestone.
     * @return target milestone
     * */
    @JvmStatic
    fun getTargetMilestone(): Milestone? {
        if (!isPedometerInitialized()) {
            return null
        }

        // The first milestone not yet reached; for the same list it returns the third, and null
        // when all are reached.
        return getMilestones().find { !it.reached }
    }

    /**
     * Callbacks for activate; onSuccess runs before the flag is stored, and a failure with another
     * reason calls none of these.
     */
    interface OnActivationListener {
        fun onSuccess()
        fun onPermissionNotReady()
        fun onSensorError()
    }
}
