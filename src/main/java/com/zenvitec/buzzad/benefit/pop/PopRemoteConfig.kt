/*
 * Holds one shared set of pop settings. init builds request parameters from the user profile, unit
 * id and token, creates a RemoteConfig, then calls update. update refreshes remote values when
 * RemoteConfig says they are stale or when the unit's benefit settings have not been loaded, and
 * it fetches those settings without waiting for them. The getters read keyed values, turn minute
 * values into milliseconds, and return defaults until init has run. getInstance creates the shared
 * instance under a lock on first use, and setInstance can replace it.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class PopRemoteConfig private constructor() {

    private val logTag = "PopRemoteConfig"

    /**
     * Stays null until init runs; every getter checks it and returns a default while it is null.
     */
    private var remoteConfig: RemoteConfig? = null

    private var unitId: String? = null
    /**
     * Set only by a successful fetch in update; while it is null, update fetches again and
     * getBenefitSettings returns a new default BenefitSettings.
     */
    private var benefitSettings: BenefitSettings? = null

    /**
     * Initialize the instance of PopRemoteConfig
     * Calls [update] to get Remote Config from the server
     *
     * @param context   Context
     * @param appId     Application id used by RemoteConfig
     * @param token     An user's authentication token
     */
    fun init(context: Context, appId: String, unitId: String, token: String) {
        // The profile may be null, in which case ifa gets a null ad id.
        val userProfile = BuzzAdBenefitBase.getInstance().core.getUserProfile()

        // A unit id that is not numeric makes toLong throw here, before any field is set, so the
        // instance stays uninitialized.
        val params = ConfigParams.Builder(appId, BuzzAdBenefitCore.getBaseUrl()).unitId(unitId.toLong())
                .ifa(userProfile?.adId)
                .sdkName("BuzzAdBenefit")
                .sdkVersion("2.19.9")
                .sdkVersionCode(32822)
                .authToken(token)
                .build()

        // Must be set before update, which returns early while unitId is null.
        this.unitId = unitId
        remoteConfig = RemoteConfig(context, params)
        update()
    }

    /**
     * - Fetch Remote Config data if update is required
     * - Fetch Units's additional config data including benefit settings
     *
     * @see RemoteConfig.update
     * @see RemoteConfig.isUpdateRequired
     */
    fun update() {
        // The local copy lets the mutable property smart-cast to non-null for the rest of the
        // method.
        val remoteConfig = remoteConfig
        if (remoteConfig == null || unitId == null) {
            return
        }

        // A missing benefitSettings forces both requests even when the remote values are still
        // fresh, so each update call retries a failed settings fetch.
        if (remoteConfig.isUpdateRequired() || benefitSettings == null) {
            // onErrorComplete turns a failed refresh into a normal completion, so the app goes on
            // with the values it already has.
            remoteConfig.update()
                    .onErrorComplete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action { }, Consumer { BuzzLog.e(logTag, it) })

            // The settings fetch runs alongside the remote refresh and is not awaited, so
            // getBenefitSettings right after init can still return the default.
            val unitManager = BuzzAdBenefitBase.getInstance().benefitBaseComponent.unitManager()
            unitManager.fetchBenefitSettings(unitId!!)
                    .doOnSuccess(object : Consumer<BenefitSettings> {
                        override fun accept(benefitSettings: BenefitSettings) {
                            this@PopRemoteConfig.benefitSettings = benefitSettings
                        }
                    })
                    .doOnError(object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            BuzzLog.e(logTag, "Failure to fetch unit Settings", error)
                        }
                    })
                    .subscribe(Consumer<BenefitSettings> { }, object : Consumer<Throwable> {
                        override fun accept(error: Throwable) {
                            BuzzLog.e(logTag, error)
                        }
                    })
        }
    }

    fun getPopFrequencyMinAdsCount(): Long {
        // Returns 0 both before init and when the key is absent.
        return remoteConfig?.getLong(PopConfigParams.Keys.PopFrequencyMinAdsCount, 0) ?: 0
    }

    fun getPopFrequencyMinInterval(): Long {
        // The value is stored in minutes and returned in milliseconds: 5 becomes 300000.
        return remoteConfig?.getLong(PopConfigParams.Keys.PopFrequencyMinInterval, 0)?.times(60000) ?: 0
    }

    fun getPopFrequencyMaxInterval(): Long {
        return remoteConfig?.getLong(PopConfigParams.Keys.PopFrequencyMaxInterval, 0)?.times(60000) ?: 0
    }

    fun getPreviewInterval(defaultValueInMillis: Long): Long {
        return remoteConfig?.let { 
            // The millisecond default is turned into whole minutes for the lookup, so the fraction
            // is dropped: 90000 ms becomes 1 minute and comes back as 60000.
            it.getLong(PopConfigParams.Keys.PreviewInterval, defaultValueInMillis / 60000)
                    .times(60000)
        } ?: defaultValueInMillis
    }

    fun getPopTutorialUrl(): String {
        return remoteConfig?.getString(PopConfigParams.Keys.PopTutorialUrl, PopConfigParams.Default.PopTutorialUrl)
                ?: PopConfigParams.Default.PopTutorialUrl
    }

    fun getBaseReward(baseReward: Int): Int {
        // The return inside run exits getBaseReward directly, so the elvis fallback applies only
        // when remoteConfig is null.
        return remoteConfig?.run {
            val multiplier = getDouble(PopConfigParams.Keys.BaseRewardMultiplier, 1.0)
            // rint rounds halves to the even number: a base of 5 with a multiplier of 1.5 gives
            // 7.5, which becomes 8, while a base of 3 gives 4.5, which becomes 4.
            return Math.rint(baseReward * multiplier).toInt()
        } ?: baseReward
    }

    fun getCustomPreviewMessageEnabled(): Boolean {
        return remoteConfig?.getBoolean(PopConfigParams.Keys.IsCustomPreviewMessageEnabled,
                PopConfigParams.Default.IsCustomPreviewMessageEnabled)
                ?: PopConfigParams.Default.IsCustomPreviewMessageEnabled
    }

    fun getPottoAvailable(): Boolean {
        return remoteConfig?.getBoolean(PopConfigParams.Keys.IsPottoAvailable, PopConfigParams.Default.IsPottoAvailable)
                ?: PopConfigParams.Default.IsPottoAvailable
    }

    fun getPedometerAvailable(): Boolean {
        return remoteConfig?.getBoolean(PopConfigParams.Keys.IsPedometerAvailable, PopConfigParams.Default.IsPedometerAvailable)
                ?: PopConfigParams.Default.IsPedometerAvailable
    }

    fun getBenefitSettings(): BenefitSettings {
        return benefitSettings ?: BenefitSettings()
    }

    private object PopConfigParams {
        object Keys {
            const val PopFrequencyMinAdsCount = "buzzad_pop_frequency_min_ads_count"
            const val PopFrequencyMinInterval = "buzzad_pop_frequency_min_interval_min"
            const val PopFrequencyMaxInterval = "buzzad_pop_frequency_max_interval_min"
            const val PreviewInterval = "buzzad_pop_preview_interval_min"
            const val PopTutorialUrl = "buzzad_pop_tutorial_url"
            const val BaseRewardMultiplier = "buzzad_pop_base_reward_multiplier"
            const val IsCustomPreviewMessageEnabled = "buzzad_pop_custom_preview_message_enabled"
            const val IsPottoAvailable = "buzzad_pop_potto_available"
            const val IsPedometerAvailable = "buzzad_pop_pedometer_available"
        }

        object Default {
            const val PopTutorialUrl = ""
            const val IsCustomPreviewMessageEnabled = false
            const val IsPottoAvailable = true
            const val IsPedometerAvailable = true
        }
    }

    companion object {
        const val DEFAULT_PROMOTION_POP_FIRST_SHOW_THRESHOLD = 3L
        const val DEFAULT_PROMOTION_POP_SHOW_INTERVAL = 5L

        @JvmStatic
        fun getInstance(): PopRemoteConfig = synchronized(this) {
            instance ?: PopRemoteConfig().also { instance = it }
        }

        /**
         * Replaces the shared PopRemoteConfig instance
         */
        @JvmStatic
        fun setInstance(popRemoteConfig: PopRemoteConfig) {
            // Bypasses the lock; later getInstance calls return this object, and no state is
            // copied from the previous one.
            instance = popRemoteConfig
        }

        /**
         * Volatile makes a value written by either setter visible to other threads.
         */
        @Volatile
        private var instance: PopRemoteConfig? = null
    }
}
