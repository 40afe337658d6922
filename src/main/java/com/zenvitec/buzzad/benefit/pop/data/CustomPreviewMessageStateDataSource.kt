/*
 * Declares persistent storage for the custom preview message's capping state. It holds total and
 * daily impression and click counts and three timestamps, each with a load and save pair.
 */
package com.zenvitec.buzzad.benefit.pop.data

interface CustomPreviewMessageStateDataSource {
    fun loadTotalImpressionCount(): Long
    fun saveTotalImpressionCount(count: Long)
    fun loadTotalClickCount(): Long
    fun saveTotalClickCount(count: Long)
    fun loadDailyImpressionCount(): Long
    fun saveDailyImpressionCount(count: Long)
    fun loadDailyClickCount(): Long
    fun saveDailyClickCount(count: Long)
    fun loadLastUpdatedTime(): Long
    fun saveLastUpdatedTime(lastUpdatedTime: Long)
    fun loadLastShownTime(): Long
    fun saveLastShownTime(lastShownTime: Long)
    fun loadLastFrequencyCappingUpdatedTime(): Long
    fun saveLastFrequencyCappingUpdatedTime(lastFrequencyCappingUpdatedTime: Long)
}
