/*
 * Waits for a session-ready broadcast and then starts PopRemoteConfig with the app id and auth
 * token taken from BuzzAdBenefitBase and this unit id. register() hands the inner receiver and the
 * user profile to SessionReadyBroadcastManager. On delivery the receiver initializes the config
 * and then unregisters itself.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.util.SessionReadyBroadcastManager
import com.zenvitec.lib.BuzzLog

class BuzzAdPopSessionReadyReceiver(val context: Context, val unitId: String, val userProfile: UserProfile) {

    val TAG = "PopSessionReadyReceiver"

    private val sessionReadyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            BuzzLog.d(TAG, "Session is Ready. initPopRemoteConfig.")
            initPopRemoteConfig()

            // The receiver unregisters after handling the broadcast, so later session-ready
            // broadcasts do not re-run initialization until register() is called again.
            SessionReadyBroadcastManager().unregisterSessionReadyBroadcastReceiver(context, this)
        }
    }

    private fun initPopRemoteConfig() {
        val authToken = BuzzAdBenefitBase.getInstance().core.authManager.authToken
        // When the token is null, only an error is logged and the config is not started, and the
        // receiver still unregisters, so nothing here retries.
        if (authToken != null) {
            BuzzLog.d(TAG, "initPopRemoteConfig: session is ready. Updating popRemoteConfig requested.")
            PopRemoteConfig.getInstance().init(context, BuzzAdBenefitBase.getInstance().core.appId, unitId, authToken)
        } else {
            BuzzLog.e(TAG, "Session is not ready.")
        }
    }

    fun register() {
        SessionReadyBroadcastManager().registerSessionReadyBroadcastReceiver(context, sessionReadyReceiver, userProfile)
    }
}
