/*
 * Keeps the custom preview message's timestamps and impression and click counters in the injected
 * DataStore, each under its own fixed key, with one save and one load method per value. A save
 * overwrites the stored Long outright. Nothing here increments counts, resets the daily ones or
 * compares times, so a caller must read a value, change it and write it back. A load falls back to
 * a default when the key holds no value.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageStateDataSource

import javax.inject.Inject

class CustomPreviewMessageStateLocalDataSource @Inject constructor(val dataStore: DataStore) : CustomPreviewMessageStateDataSource {
    /**
     * Each key string names where a value lives in storage, so renaming one leaves any value
     * already saved under the old name unreadable.
     */
    private val lastUpdatedTimeKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_UPDATED_TIME"
    private val lastShownTimeKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_SHOWN_TIME"
    private val dailyImpressionCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_IMPRESSION_COUNT"
    private val totalImpressionCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_IMPRESSION_COUNT"
    private val dailyClickCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_DAILY_CLICK_COUNT"
    private val totalClickCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_TOTAL_CLICK_COUNT"
    private val lastFrequencyCappingUpdatedKey = "com.zenvitec.buzzad.benefit.pop.KEY_CUSTOM_PREVIEW_MESSAGE_LAST_FREQUENCY_CAPPING_UPDATED"

    override fun saveLastUpdatedTime(lastUpdatedTime: Long) {
        dataStore.set(lastUpdatedTimeKey, lastUpdatedTime)
    }

    override fun loadLastUpdatedTime(): Long {
        // When nothing has been saved, the time reads as -1, while the counters below read as 0.
        return dataStore.get(lastUpdatedTimeKey, Long::class.java) ?: -1
    }

    override fun saveLastShownTime(lastShownTime: Long) {
        dataStore.set(lastShownTimeKey, lastShownTime)
    }

    override fun loadLastShownTime(): Long {
        // Uses the same -1 default as the last updated time.
        return dataStore.get(lastShownTimeKey, Long::class.java) ?: -1
    }

    override fun saveDailyImpressionCount(count: Long) {
        dataStore.set(dailyImpressionCountKey, count)
    }

    override fun loadDailyImpressionCount(): Long {
        // All four counters default to 0 when unset, so a fresh store starts with nothing counted.
        return dataStore.get(dailyImpressionCountKey, Long::class.java) ?: 0L
    }

    override fun saveTotalImpressionCount(count: Long) {
        dataStore.set(totalImpressionCountKey, count)
    }

    override fun loadTotalImpressionCount(): Long {
        return dataStore.get(totalImpressionCountKey, Long::class.java) ?: 0L
    }

    override fun saveDailyClickCount(count: Long) {
        dataStore.set(dailyClickCountKey, count)
    }

    override fun loadDailyClickCount(): Long {
        return dataStore.get(dailyClickCountKey, Long::class.java) ?: 0L
    }

    override fun saveTotalClickCount(count: Long) {
        dataStore.set(totalClickCountKey, count)
    }

    override fun loadTotalClickCount(): Long {
        return dataStore.get(totalClickCountKey, Long::class.java) ?: 0L
    }

    override fun saveLastFrequencyCappingUpdatedTime(lastFrequencyCappingUpdatedTime: Long) {
        dataStore.set(lastFrequencyCappingUpdatedKey, lastFrequencyCappingUpdatedTime)
    }

    override fun loadLastFrequencyCappingUpdatedTime(): Long {
        // Unlike the other two times, this one defaults to 0 rather than -1, so a caller that
        // checks for -1 will not detect the unset case here.
        return dataStore.get(lastFrequencyCappingUpdatedKey, Long::class.java) ?: 0L
    }

}
