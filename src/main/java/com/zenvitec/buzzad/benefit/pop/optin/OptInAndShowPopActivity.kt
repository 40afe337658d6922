/*
 * Bottom sheet activity that turns the opt-in answer into action: it shares
 * OptInAndShowPopViewModel with its fragment and observes its two LiveData. Confirmation shows the
 * pop at once when overlay permission is held or not needed. Otherwise it opens overlay settings
 * through a settings monitor that brings this activity back via onNewIntent. Each successful path
 * shows the pop, publishes OptInAndShowPopSuccessEvent on RxBus and finishes; cancellation only
 * finishes.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowPopSuccessEvent
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet
import com.zenvitec.lib.buzzsettingsmonitor.OverlaySettingsMonitor
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager
import com.zenvitec.lib.rxbus.RxBus

import io.eldavik.hover.overlay.OverlayPermission

import javax.inject.Inject

class OptInAndShowPopActivity : ZenvitecBottomSheet() {
    @Inject
    lateinit var buzzAdPop: BuzzAdPop

    private lateinit var viewModel: OptInAndShowPopViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the observers run, since they use buzzAdPop.
        BuzzAdPopInternal.getComponent().inject(this)

        viewModel = ViewModelProvider(this).get(OptInAndShowPopViewModel::class.java)
        viewModel.shouldContinue.observe(this, Observer {
            // Ignores a confirmation that arrives while the activity is already closing.
            if (isFinishing) return@Observer
            // Overlay permission is only requested on Android M and above; on older versions
            // confirmation goes straight to showing the pop.
            if (!BuzzAdPop.hasPermission(applicationContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                openOverlaySettings()
            } else {
                buzzAdPop.preloadAndShowPop()
                RxBus.publish(OptInAndShowPopSuccessEvent())
                finish()
            }
        })
        viewModel.shouldFinish.observe(this, Observer {
            finish()
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a monitor result that reports success for this request code shows the pop;
        // otherwise the sheet stays open.
        if (isSettingsResultSuccess(intent)) {
            buzzAdPop.preloadAndShowPop()
            RxBus.publish(OptInAndShowPopSuccessEvent())
            finish()
        }
    }

    private fun openOverlaySettings() {
        val settingsMonitorManager = SettingsMonitorManager()
        val settingsMonitor =
            OverlaySettingsMonitor(this, OptInAndShowPopActivity::class.java, PERMISSION_REQUEST_CODE)
        settingsMonitorManager.openSettingsActivity(
            settingsMonitor,
            this,
            OverlayPermission.createIntentToRequestOverlayPermission(applicationContext)
        )
    }

    // The settings monitor brings this activity back with the result of the overlay permission request
    private fun isSettingsResultSuccess(intent: Intent?): Boolean {
        return intent != null
            && intent.getBooleanExtra(SettingsMonitor.KEY_SETTINGS_RESULT, false)
            && intent.getIntExtra(SettingsMonitor.KEY_SETTINGS_REQUEST_CODE, 0) == PERMISSION_REQUEST_CODE
    }

    companion object {
        private const val PERMISSION_REQUEST_CODE = 100
    }
}
