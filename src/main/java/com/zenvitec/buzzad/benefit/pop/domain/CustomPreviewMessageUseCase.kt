/*
 * Thin facade over CustomPreviewMessageRepository, bound to the injected pop unit id. Most methods
 * forward one call unchanged. updateConfig is the only one that combines repository calls: it
 * checks shouldUpdate, then fetches for this unit and saves the result from the callback. The
 * getters read back whatever config and fields the repository currently holds.
 */
package com.zenvitec.buzzad.benefit.pop.domain

import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessageConfig
import javax.inject.Inject

class CustomPreviewMessageUseCase @Inject constructor(
    @PopUnitId
    private val unitId: String,
    private val repository: CustomPreviewMessageRepository,
) {
    val TAG: String = "CustomPreviewMsgApiUseCase"

    fun setLastShownTime(lastShownTime: Long) {
        repository.saveLastShownTime(lastShownTime)
    }

    fun canShowCustomPreviewMessage(timestampInMillis: Long): Boolean {
        return repository.canShowCustomPreviewMessage(timestampInMillis)
    }

    fun increaseImpressionCount() {
        repository.increaseImpressionCount()
    }

    fun resetFrequencyCappingCountIfNeeded() {
        repository.resetFrequencyCappingCountIfNeeded()
    }

    fun increaseClickCount() {
        repository.increaseClickCount()
    }

    /**
     * Does nothing when shouldUpdate is false. Otherwise the save happens inside onSuccess, so it
     * runs whenever the repository invokes the callback rather than before this method returns.
     */
    fun updateConfig() {
        if (repository.shouldUpdate()) {
            repository.fetchConfig(unitId, object : CustomPreviewMessageRepository.OnFetchedListener {
                override fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
                    repository.saveConfig(customPreviewMessageConfig)
                }
            })
        }
    }

    /**
     * Requires a non-null config, while the repository method it calls also accepts null.
     */
    fun isValidPeriodAndTime(timestampInMillis: Long, customPreviewMessageConfig: CustomPreviewMessageConfig): Boolean {
        return repository.isValidPeriodAndTime(timestampInMillis, customPreviewMessageConfig)
    }

    fun getMessage(): String? {
        return repository.message
    }

    fun getIconUrl(): String? {
        return repository.iconUrl
    }

    fun getLandingUrl(): String? {
        return repository.landingUrl
    }

    fun getCustomPreviewMessageConfig(): CustomPreviewMessageConfig? {
        return repository.customPreviewMessageConfig
    }
}
