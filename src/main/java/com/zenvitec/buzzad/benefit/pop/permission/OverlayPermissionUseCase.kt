/*
 * Checks the runtime permission to draw overlays and requests it, either by launching the system
 * request screen directly or by first showing an explanation dialog. Both public request paths go
 * through shouldRequestPermission, which skips the request when the permission is already held,
 * the activity is finishing or the OS is below Marshmallow. The dialog path builds its view from
 * PopOverlayPermissionConfig resources, opens settings through a settings monitor on confirm, and
 * reports the user's choice through the config's optional continue and cancel listeners.
 */
package com.zenvitec.buzzad.benefit.pop.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.core.utils.AppUtils
import com.zenvitec.buzzad.benefit.pop.PopOverlayPermissionConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.lib.buzzsettingsmonitor.OverlaySettingsMonitor
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager
import io.eldavik.hover.overlay.OverlayPermission

class OverlayPermissionUseCase {
    private fun shouldRequestPermission(activity: Activity): Boolean {
        // Below API 23 the overlay permission is granted at install time, so no request is made
        // there.
        return !hasPermission(activity) && !activity.isFinishing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    private fun showPermissionDialog(activity: Activity, permissionSettings: PopOverlayPermissionConfig) {
        // Checked again here because a dialog cannot be attached to an activity that is finishing.
        if (activity.isFinishing) return

        val dialogView = createDialogView(activity, permissionSettings)
        AlertDialog.Builder(activity)
            .setTitle(permissionSettings.title)
            .setView(dialogView)
            .setPositiveButton(permissionSettings.positiveButtonText) { dialog, _ ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The dialog is dismissed only inside this version check, while the continue
                    // listener below runs on every confirm.
                    SettingsMonitorManager().openSettingsActivity(
                        OverlaySettingsMonitor(activity, activity.javaClass, permissionSettings.requestCode), activity, permissionSettings.settingsIntent
                    )
                    dialog.dismiss()
                }
                permissionSettings.onContinueListener?.onContinue()
            }
            .setNegativeButton(permissionSettings.negativeButtonText) { dialog, _ ->
                dialog.dismiss()
                permissionSettings.onCancelListener?.onCancel()
            }
            .setCancelable(true)
            .setOnCancelListener { permissionSettings.onCancelListener?.onCancel() }
            .create()
            .apply {
                show()
                // AlertDialog buttons exist only after the dialog is shown, so the colour is set
                // after show().
                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.bz_pop_overlay_permission_cancel
                    )
                )
            }
    }

    fun hasPermission(context: Context): Boolean {
        return OverlayPermission.hasRuntimePermissionToDrawOverlay(context)
    }

    fun requestPermissionIfNeeded(activity: Activity, requestCode: Int) {
        // The result arrives in the activity's onActivityResult under requestCode; when no request
        // is needed nothing is started.
        if (shouldRequestPermission(activity)) {
            val intent = OverlayPermission.createIntentToRequestOverlayPermission(activity)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    fun requestPermissionWithDialog(activity: Activity, popOverlayPermissionConfig: PopOverlayPermissionConfig) {
        if (shouldRequestPermission(activity)) {
            showPermissionDialog(activity, popOverlayPermissionConfig)
        }
    }

    private fun createDialogView(activity: Activity, permissionSettings: PopOverlayPermissionConfig): View {
        val dialogView: View = activity.layoutInflater.inflate(R.layout.bz_view_pop_overlay_permission_dialog, null)

        val messageAllowPermissionView: TextView = dialogView.findViewById(R.id.textMessageAllowPermission)
        val messageView: TextView = dialogView.findViewById(R.id.textMessage)
        messageAllowPermissionView.setText(permissionSettings.messageAllowPermission)
        val popNameString: String = activity.getString(permissionSettings.popName)
        val applicationName: String = AppUtils.getApplicationName(activity)
        // The message resource is a format string whose arguments are the pop name first and the
        // application name second.
        val messageString: String = activity.getString(permissionSettings.message, popNameString, applicationName)
        messageView.text = messageString

        return dialogView
    }
}
