/*
 * Decides whether a pop may be preloaded or shown and whether the preview may be shown, by
 * comparing the current time against timestamps kept in DataStore and intervals from
 * PopRemoteConfig. Each check allows the action when no timestamp has been saved or when the saved
 * one lies after now, as after the device clock moves back.
 */
package com.zenvitec.buzzad.benefit.pop.policy

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopReceiver
import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig
import javax.inject.Inject

class PopIntervalPolicy @Inject constructor(
    private val dataStore: DataStore,
    private val popRemoteConfig: PopRemoteConfig,
    private val popConfig: PopConfig?,
) {
    private fun getLastPopTimestamp() = dataStore.get(
        PopReceiver.KEY_DATA_LAST_TIMESTAMP,
        Long::class.java
    )

    private fun getLastPreviewTurnOnTimestamp(): Long? = dataStore.get(
        BuzzAdPop.PREF_KEY_LAST_PREVIEW_TURN_ON_TIMESTAMP,
        Long::class.java
    )

    fun canPreload(nowInMillis: Long): Boolean {
        val lastPopTimestamp = getLastPopTimestamp() ?: return true
        // Example: last pop at 1_000_000 with a min interval of 600_000 allows preloading only
        // after 1_600_000; an interval of zero or below removes the wait.
        return isInFuture(lastPopTimestamp, nowInMillis) ||
                popRemoteConfig.getPopFrequencyMinInterval() <= 0 ||
                nowInMillis > lastPopTimestamp + popRemoteConfig.getPopFrequencyMinInterval()
    }

    fun canShow(nowInMillis: Long, adsSize: Int, articlesSize: Int): Boolean {
        val lastPopTimestamp = getLastPopTimestamp() ?: return true
        // Showing is allowed past the max interval regardless of ads, or past the min interval
        // only when adsSize reaches the configured minimum ads count.
        return isInFuture(lastPopTimestamp, nowInMillis) ||
                (
                        nowInMillis > lastPopTimestamp + popRemoteConfig.getPopFrequencyMaxInterval() ||
                                (nowInMillis > lastPopTimestamp + popRemoteConfig.getPopFrequencyMinInterval() &&
                                        adsSize >= popRemoteConfig.getPopFrequencyMinAdsCount())
                        )
    }

    fun canShowPreview(nowInMillis: Long): Boolean {
        // Falls back to 30 minutes when no PopConfig is given
        val interval = popRemoteConfig.getPreviewInterval(popConfig?.previewIntervalInMillis ?: 1_800_000L)
        val lastPreviewTimestamp = getLastPreviewTurnOnTimestamp() ?: return true
        return isInFuture(lastPreviewTimestamp, nowInMillis) ||
                interval <= 0 || nowInMillis > lastPreviewTimestamp + interval
    }

    /**
     * Strictly greater, so a timestamp equal to now counts as past and the interval checks decide.
     */
    private fun isInFuture(lastPopShown: Long, nowInMillis: Long): Boolean = lastPopShown > nowInMillis
}
