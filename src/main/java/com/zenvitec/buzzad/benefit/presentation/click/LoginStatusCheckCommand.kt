/*
 * Checks whether the user is logged in for a unit when a click runs. If logged in, it starts the
 * account revocation check and lets the click continue. If not, it hands the same context, unit id
 * and listener to a LoginCommand.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager
import com.zenvitec.lib.BuzzLog
import java.lang.ref.WeakReference

class LoginStatusCheckCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener
): ClickCommand {
    companion object {
        const val TAG = "LoginStatusCheckCommand"
    }

    override fun execute() {
        BuzzLog.d("ClickCommand", "LoginStatusCheckCommand is executed")
        checkLoginStatus()
    }

    private fun checkLoginStatus() {
        // When the reference is null or its context has been collected, neither branch runs, so
        // the listener's onContinue is not called from here.
        contextRef?.get()?.let {
            BuzzLog.d(TAG, "checkAccountAuthorizationState")
            val externalAuthViewManager = ExternalAuthViewManager(it, unitId)
            if (externalAuthViewManager.isLoggedIn()) {
                BuzzLog.d(TAG, "checkAccountAuthorizationState is loggedIn = true")
                // Runs on the same manager instance that answered isLoggedIn, and is called before
                // the listener is told to continue.
                externalAuthViewManager.executeAccountRevocationCheck()
                continueListener.onContinue()
            } else {
                BuzzLog.d(TAG, "checkAccountAuthorizationState is loggedIn = false")
                // Login is reached here even when the factory chose the status check; the listener
                // passes on unchanged, so LoginCommand decides how the click continues.
                LoginCommand(contextRef, unitId, continueListener).execute()
            }
        }
    }
}
