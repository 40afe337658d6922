/*
 * Keeps the custom preview message config and its frequency-capping counters, and decides whether
 * the message may be shown. fetchConfig goes through the remote data source and only hands the
 * result to its listener, while every config read goes to the local data source that saveConfig
 * writes. Impressions and clicks bump daily and total counters and stamp a capping time, which
 * resetFrequencyCappingCountIfNeeded uses to zero the daily counters on a new day.
 * canShowCustomPreviewMessage combines the remote-config switch, the date period, the time window
 * and the four caps.
 */
package com.zenvitec.buzzad.benefit.pop.data.repository

import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageStateDataSource
import com.zenvitec.buzzad.benefit.pop.di.LocalDataSource
import com.zenvitec.buzzad.benefit.pop.di.RemoteDataSource
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageRepository
import com.zenvitec.buzzad.benefit.pop.domain.model.CustomPreviewMessageConfig
import com.zenvitec.lib.BuzzLog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

class CustomPreviewMessageRepositoryImpl @Inject constructor(
    @RemoteDataSource private val remoteConfigDataSource: CustomPreviewMessageConfigDataSource,
    private val stateDataSource: CustomPreviewMessageStateDataSource,
    @LocalDataSource private val localConfigDataSource: CustomPreviewMessageConfigDataSource,
    private val popRemoteConfig: PopRemoteConfig,
) : CustomPreviewMessageRepository {
    private val logTag = "CPMRepository"

    /**
     * Minimum age of the last fetch before shouldUpdate asks for another: 3600 × 6 × 1000 =
     * 21,600,000 ms, which is six hours.
     */
    val updateThreshold: Long = 3600L * 6 * 1000

    /**
     * Passes a fetched config to the caller and records the fetch time, but does not store the
     * config itself, and loadConfig reads only the local data source.
     */
    override fun fetchConfig(unitId: String, onFetchedListener: CustomPreviewMessageRepository.OnFetchedListener?) {
        remoteConfigDataSource.fetchConfig(
            unitId,
            object : CustomPreviewMessageConfigDataSource.OnFetchedListener {
                override fun onSuccess(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
                    BuzzLog.d(logTag, "Fetch previewConfig success $customPreviewMessageConfig")
                    // The listener runs before the time is saved, so inside onSuccess
                    // loadLastUpdatedTime still returns the previous fetch time.
                    onFetchedListener?.onSuccess(customPreviewMessageConfig)
                    stateDataSource.saveLastUpdatedTime(currentTime)
                }

                // A failure is only logged. The caller's listener gets no call and the
                // last-updated time stays as it was, so shouldUpdate answers as before.
                override fun onFail() {
                    BuzzLog.d(logTag, "Fetch previewConfig failure")
                }
            },
        )
    }

    val currentTime: Long
        get() = System.currentTimeMillis()

    /**
     * These getters reload from the local data source on every access, and without a config the
     * strings fall back to empty.
     */
    override val customPreviewMessageConfig: CustomPreviewMessageConfig?
        get() = loadConfig()

    override val iconUrl: String
        get() = loadConfig()?.iconUrl ?: ""

    override val landingUrl: String
        get() = loadConfig()?.landingUrl ?: ""

    override val message: String
        get() = loadConfig()?.message ?: ""

    /**
     * A click bumps both counters and restamps the capping time with now, and
     * resetFrequencyCappingCountIfNeeded later compares that stamp with the current day.
     */
    override fun increaseClickCount() {
        BuzzLog.d(logTag, "increaseClickCount")
        increaseDailyClickCount()
        increaseTotalClickCount()
        updateLastFrequencyCappingUpdatedTime()
    }

    override fun increaseDailyClickCount() {
        stateDataSource.saveDailyClickCount(loadDailyClickCount() + 1)
    }

    override fun increaseDailyImpressionCount() {
        stateDataSource.saveDailyImpressionCount(loadDailyImpressionCount() + 1)
    }

    override fun increaseImpressionCount() {
        BuzzLog.d(logTag, "increaseImpressionCount")
        increaseDailyImpressionCount()
        increaseTotalImpressionCount()
        updateLastFrequencyCappingUpdatedTime()
    }

    /**
     * Total counters are zeroed only by resetFrequencyCappingCount, never by the daily reset.
     */
    override fun increaseTotalClickCount() {
        stateDataSource.saveTotalClickCount(loadTotalClickCount() + 1)
    }

    override fun increaseTotalImpressionCount() {
        stateDataSource.saveTotalImpressionCount(loadTotalImpressionCount() + 1)
    }

    fun isClickExceed(): Boolean {
        return isDailyClickExceeded() || isTotalClickExceeded()
    }

    /**
     * A cap counts as reached when the count is at or above it. With dcpu 3, a count of 2 passes
     * and 3 is exceeded. Without a config the cap is 0, so any count of 0 or more is exceeded; the
     * other three checks work the same way.
     */
    fun isDailyClickExceeded(): Boolean {
        val dcpu = loadConfig()?.dcpu ?: 0L

        return dcpu <= loadDailyClickCount()
    }

    fun isDailyImpressionExceeded(): Boolean {
        val dipu = loadConfig()?.dipu ?: 0L

        return dipu <= loadDailyImpressionCount()
    }

    fun isImpressionExceeded(): Boolean {
        return isDailyImpressionExceeded() || isTotalImpressionExceeded()
    }

    fun isTotalClickExceeded(): Boolean {
        val tcpu = loadConfig()?.tcpu ?: 0L

        return tcpu <= loadTotalClickCount()
    }

    fun isTotalImpressionExceeded(): Boolean {
        val tipu = loadConfig()?.tipu ?: 0L

        return tipu <= loadTotalImpressionCount()
    }

    /**
     * True only when none of the four caps is reached, and each check reloads the config.
     */
    fun isValidFrequencyCapping(): Boolean {
        return !isImpressionExceeded() && !isClickExceed()
    }

    /**
     * Parses startDate and endDate as UTC instants, then widens them to whole days in the device's
     * default time zone: the start goes back to 00:00:00 and the end to 23:59:59. The timestamp
     * must fall strictly between them, and any parse error returns false through the catch.
     */
    fun isValidPeriod(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig,
    ): Boolean {
        return try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val startDate = dateFormat.parse(customPreviewMessageConfig.startDate)
            val endDate = dateFormat.parse(customPreviewMessageConfig.endDate)

            if (startDate != null && endDate != null) {
                val startDateCal = Calendar.getInstance()
                startDateCal.time = startDate
                startDateCal.set(Calendar.HOUR_OF_DAY, 0)
                startDateCal.set(Calendar.MINUTE, 0)
                startDateCal.set(Calendar.SECOND, 0)

                val endDateCal = Calendar.getInstance()
                endDateCal.time = endDate
                // Stepping back one second first makes an end of exactly midnight close the
                // previous day. On a UTC device, 00:00:00 on day D becomes 23:59:59 on day D-1,
                // while 00:00:01 on day D stays on day D.
                endDateCal.add(Calendar.SECOND, -1)
                endDateCal.set(Calendar.HOUR_OF_DAY, 23)
                endDateCal.set(Calendar.MINUTE, 59)
                endDateCal.set(Calendar.SECOND, 59)

                val now = Calendar.getInstance()
                now.timeInMillis = timestampInMillis
                // after and before are strict, so the exact instants 00:00:00 and 23:59:59 lie
                // outside the period.
                val result = now.after(startDateCal) && now.before(endDateCal)
                BuzzLog.d(logTag, "isValidPeriod = $result")
                result
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Short-circuits, so the time window is parsed only when the period passes.
     */
    override fun isValidPeriodAndTime(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig?,
    ): Boolean {
        // A missing config has no period or time window to be valid in.
        return customPreviewMessageConfig != null && isValidPeriod(timestampInMillis, customPreviewMessageConfig) && isValidTime(
            timestampInMillis,
            customPreviewMessageConfig,
        )
    }

    /**
     * Compares the current time, as minutes since midnight, against the configured HH:mm window.
     * The window ends are parsed in UTC but read back through default-zone calendars, like the
     * current time, so all three are on the device's local clock; on a UTC+9 device a start of
     * 09:00 becomes 18:00, or 1080. A parse error returns false.
     */
    fun isValidTime(
        timestampInMillis: Long,
        customPreviewMessageConfig: CustomPreviewMessageConfig,
    ): Boolean {
        try {
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            format.timeZone = TimeZone.getTimeZone("UTC")

            val startTime = format.parse(customPreviewMessageConfig.startTime)
            val endTime = format.parse(customPreviewMessageConfig.endTime)

            if (startTime != null && endTime != null) {
                val startCalendar =
                    Calendar.getInstance().apply {
                        time = startTime
                    }
                val endCalendar =
                    Calendar.getInstance().apply {
                        time = endTime
                    }
                val currentCalendar =
                    Calendar.getInstance().apply {
                        timeInMillis = timestampInMillis
                    }

                // For example, 09:30 gives 9 × 60 + 30 = 570.
                val startTimeInMinutes =
                    startCalendar.get(Calendar.HOUR_OF_DAY) * 60 + startCalendar.get(Calendar.MINUTE)
                val endTimeInMinutes =
                    endCalendar.get(Calendar.HOUR_OF_DAY) * 60 + endCalendar.get(Calendar.MINUTE)
                val currentTimeInMinutes =
                    currentCalendar.get(Calendar.HOUR_OF_DAY) * 60 + currentCalendar.get(Calendar.MINUTE)

                val result =
                    if (startTimeInMinutes <= endTimeInMinutes) {
                        currentTimeInMinutes in startTimeInMinutes..endTimeInMinutes
                    } else {
                        // Range spans midnight; both boundary minutes are included
                        currentTimeInMinutes >= startTimeInMinutes || currentTimeInMinutes <= endTimeInMinutes
                    }

                BuzzLog.d(logTag, "isValidTime = $result")
                return result
            } else {
                return false
            }
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * The only source for every config read in this class; the remote data source is used just for
     * fetching.
     */
    override fun loadConfig(): CustomPreviewMessageConfig? {
        return localConfigDataSource.loadConfig()
    }

    override fun loadDailyClickCount(): Long {
        return stateDataSource.loadDailyClickCount()
    }

    override fun loadDailyImpressionCount(): Long {
        return stateDataSource.loadDailyImpressionCount()
    }

    override fun loadLastFrequencyCappingUpdatedTime(): Long {
        return stateDataSource.loadLastFrequencyCappingUpdatedTime()
    }

    override fun loadLastShownTime(): Long {
        return stateDataSource.loadLastShownTime()
    }

    override fun loadLastUpdatedTime(): Long {
        return stateDataSource.loadLastUpdatedTime()
    }

    override fun loadTotalClickCount(): Long {
        return stateDataSource.loadTotalClickCount()
    }

    override fun loadTotalImpressionCount(): Long {
        return stateDataSource.loadTotalImpressionCount()
    }

    override fun resetDailyClickCount() {
        stateDataSource.saveDailyClickCount(0)
    }

    /**
     * Zeroes only the daily counters and clears the capping stamp, so totals survive. With the
     * stamp at 0, resetFrequencyCappingCountIfNeeded does nothing until the next impression or
     * click stamps it again.
     */
    override fun resetDailyFrequencyCappingCount() {
        BuzzLog.d(logTag, "resetDailyFrequencyCappingCount")
        resetDailyImpressionCount()
        resetDailyClickCount()
        resetLastFrequencyCappingUpdatedTime()
    }

    override fun resetDailyImpressionCount() {
        stateDataSource.saveDailyImpressionCount(0)
    }

    /**
     * Full reset, run by saveConfig when the config is removed or replaced by one with another id.
     */
    override fun resetFrequencyCappingCount() {
        BuzzLog.d(logTag, "resetFrequencyCappingCount")
        resetDailyImpressionCount()
        resetTotalImpressionCount()
        resetDailyClickCount()
        resetTotalClickCount()
        resetLastFrequencyCappingUpdatedTime()
    }

    /**
     * Daily counters return to zero only here or through an explicit reset, so they carry over
     * from an earlier day until this runs.
     */
    override fun resetFrequencyCappingCountIfNeeded() {
        val lastUpdatedTime = loadLastFrequencyCappingUpdatedTime()
        if (lastUpdatedTime == 0L) {
            // No frequency capping update recorded
            return
        }

        val lastUpdatedCalendar = Calendar.getInstance().apply { timeInMillis = lastUpdatedTime }
        val currentCalendar = Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() }
        // Compares day of year and year in the default time zone. A stamp at 23:50 and a check at
        // 00:10 the next day differ, so the daily counts reset, while two times on the same local
        // day keep them.
        val isSameDay =
            lastUpdatedCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR) &&
                lastUpdatedCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)

        if (!isSameDay) {
            resetDailyFrequencyCappingCount()
        }
    }

    override fun resetLastFrequencyCappingUpdatedTime() {
        stateDataSource.saveLastFrequencyCappingUpdatedTime(0)
    }

    override fun resetTotalClickCount() {
        stateDataSource.saveTotalClickCount(0)
    }

    override fun resetTotalImpressionCount() {
        stateDataSource.saveTotalImpressionCount(0)
    }

    /**
     * Null removes the stored config and zeroes every counter. Otherwise the old id is read before
     * the save overwrites it, and counters reset when there was no earlier id or it differs, so
     * re-saving a config with the same id keeps its counts.
     */
    override fun saveConfig(customPreviewMessageConfig: CustomPreviewMessageConfig?) {
        if (customPreviewMessageConfig == null) {
            localConfigDataSource.deleteConfig()
            resetFrequencyCappingCount()
        } else {
            val existingConfig = loadConfig()
            val existingId = existingConfig?.id
            localConfigDataSource.saveConfig(customPreviewMessageConfig)
            val shouldResetCount = existingId == null || existingId != customPreviewMessageConfig.id
            if (shouldResetCount) {
                resetFrequencyCappingCount()
            }
        }
    }

    override fun saveLastShownTime(lastShownTime: Long) {
        stateDataSource.saveLastShownTime(lastShownTime)
    }

    override fun saveLastUpdatedTime(lastUpdatedTime: Long) {
        stateDataSource.saveLastUpdatedTime(lastUpdatedTime)
    }

    /**
     * Returns false whenever the feature switch is off. A stored -1 asks for a fetch at once, and
     * 0 or any other non-positive value never does. A positive stamp needs more than six hours to
     * pass: stamped at 1,000,000 ms, the result is true only once currentTime passes 22,600,000.
     */
    override fun shouldUpdate(): Boolean {
        if (!popRemoteConfig.getCustomPreviewMessageEnabled()) {
            return false
        }

        val lastUpdatedTime = stateDataSource.loadLastUpdatedTime()
        return lastUpdatedTime == -1L ||
            (lastUpdatedTime > 0 && (currentTime - lastUpdatedTime) > updateThreshold)
    }

    override fun updateLastFrequencyCappingUpdatedTime() {
        stateDataSource.saveLastFrequencyCappingUpdatedTime(System.currentTimeMillis())
    }

    /**
     * Checks the feature switch first, then requires a config. With one, the message shows only
     * when the period, the time window and all four caps pass. The counts are only logged, and no
     * counter changes here.
     */
    override fun canShowCustomPreviewMessage(timestampInMillis: Long): Boolean {
        if (!popRemoteConfig.getCustomPreviewMessageEnabled()) {
            return false
        }

        val config = loadConfig()
        var canShow = false
        config?.let {
            canShow = isValidPeriodAndTime(timestampInMillis, config) && isValidFrequencyCapping()
            BuzzLog.d(
                logTag,
                "dipu = ${loadDailyImpressionCount()}/${config.dipu}, " +
                        "tipu = ${loadTotalImpressionCount()}/${config.tipu}, " +
                        "dcpu = ${loadDailyClickCount()}/${config.dcpu}, " +
                        "tcpu = ${loadTotalClickCount()}/${config.tcpu}",
            )
        }
        BuzzLog.d(logTag, "canShowCustomPreviewMessage = $canShow")
        return canShow
    }
}
