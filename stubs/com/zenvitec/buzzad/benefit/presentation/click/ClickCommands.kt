/*
 * Stand-in for the reward SDK's click command contracts (not in the tree): a factory hands out the
 * command run on an ad click, which calls the listener when the click may go on; ContinueCommand
 * goes on at once; LoginCommand stands for the external login screen (a sign-in service that can't
 * be had): it logs and the click does not go on.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.lib.BuzzLog
import java.lang.ref.WeakReference

interface ContinueListener {
    fun onContinue()
}

interface ClickCommand {
    fun execute()
}

interface ClickCommandFactory {
    fun with(context: Context, unitId: String): ClickCommandFactory

    fun getClickCommand(continueListener: ContinueListener): ClickCommand
}

class ContinueCommand(private val continueListener: ContinueListener) : ClickCommand {
    override fun execute() {
        continueListener.onContinue()
    }
}

class LoginCommand(
    private val contextRef: WeakReference<Context>?,
    private val unitId: String,
    private val continueListener: ContinueListener,
) : ClickCommand {
    override fun execute() {
        BuzzLog.d("ClickCommand", "LoginCommand: no external login for unit $unitId")
    }
}
