/*
 * Declares the storage and network contract for the custom preview message: fetching a config by
 * unit id, persisting and loading it, and reading its message, icon and landing URL. It also
 * declares impression and click counters at per-event, daily and total scope, with the matching
 * reset calls. Shown-time and frequency-capping timestamps and eligibility checks complete the
 * contract.
 */
package com.zenvitec.buzzad.benefit.pop.domain

import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessageConfig

interface CustomPreviewMessageRepository {

    /**
     * The listener is nullable; CustomPreviewMessageUseCase passes one that saves whatever config
     * it receives.
     */
    fun fetchConfig(unitId: String, onFetchedListener: OnFetchedListener?)

    fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig?)

    val customPreviewMessageConfig: CustomPreviewMessageConfig?

    fun loadConfig(): CustomPreviewMessageConfig?

    fun saveLastUpdatedTime(lastUpdatedTime: Long)

    fun loadLastUpdatedTime(): Long

    val iconUrl: String?

    fun increaseImpressionCount()

    fun increaseDailyImpressionCount()

    fun increaseClickCount()

    fun increaseDailyClickCount()

    fun increaseTotalClickCount()

    fun increaseTotalImpressionCount()

    fun resetTotalImpressionCount()

    fun resetTotalClickCount()

    fun resetDailyImpressionCount()

    fun resetDailyClickCount()

    fun resetFrequencyCappingCount()

    fun resetDailyFrequencyCappingCount()

    fun resetFrequencyCappingCountIfNeeded()

    fun resetLastFrequencyCappingUpdatedTime()

    fun loadTotalImpressionCount(): Long

    fun loadDailyImpressionCount(): Long

    fun loadTotalClickCount(): Long

    fun loadDailyClickCount(): Long

    fun loadLastFrequencyCappingUpdatedTime(): Long

    fun updateLastFrequencyCappingUpdatedTime()

    fun saveLastShownTime(lastShownTime: Long)

    fun loadLastShownTime(): Long

    /**
     * Accepts a null config, unlike the use-case wrapper, which only forwards non-null ones.
     */
    fun isValidPeriodAndTime(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig?
    ): Boolean

    fun canShowCustomPreviewMessage(timestampInMillis: Long): Boolean

    fun shouldUpdate(): Boolean

    val message: String?
    val landingUrl: String?

    interface OnFetchedListener {
        // The config may be null, and the use case saves it unchanged.
        fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?)
    }
}
