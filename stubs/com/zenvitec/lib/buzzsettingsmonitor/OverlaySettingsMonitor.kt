/*
 * Stand-in for the com.zenvitec settings-monitor library's overlay monitor (not in the tree): the
 * setting it waits for is the permission to draw over other apps.
 */
package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.os.Build
import android.provider.Settings

class OverlaySettingsMonitor(
    activity: Activity,
    postActivityClass: Class<*>?,
    requestCode: Int
) : SettingsMonitor(activity, postActivityClass, requestCode) {

    override fun hasSet(activity: Activity): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
    }
}
