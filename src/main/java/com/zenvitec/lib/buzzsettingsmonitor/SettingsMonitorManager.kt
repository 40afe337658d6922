/*
 * Launches the given intents as one activity stack, then starts the monitor's polling right away,
 * so checking begins as soon as the screens open.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent

class SettingsMonitorManager {
    private val TAG = SettingsMonitorManager::class.java.simpleName

    fun openSettingsActivity(settingsMonitor: SettingsMonitor, activity: Activity, vararg intents: Intent) {
        activity.startActivities(intents)
        startSettingMonitor(settingsMonitor)
    }

    private fun startSettingMonitor(settingsMonitor: SettingsMonitor) {
        settingsMonitor.run()
    }
}
