/*
 * Chooses which click command runs before a click may continue. An anonymous user with a unit id
 * gets a login command, a present external auth config gets a login status check, and every other
 * case continues at once. `with` builds a separate configured factory, and that is the instance
 * whose `getClickCommand` has the context and unit id.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ConfigUtil
import java.lang.ref.WeakReference

class ExternalAuthClickCommandFactory(
    private val isAnonymousUsecase: IsAnonymousUsecase
) : ClickCommandFactory {

    /**
     * Held weakly so the factory does not keep a context alive; commands get this same reference
     * and find it empty once the context is collected.
     */
    private var contextRef: WeakReference<Context>? = null
    private var unitId: String? = null

    /**
     * Returns a new factory rather than changing this one, so the receiver's context and unit id
     * stay null.
     */
    override fun with(context: Context, unitId: String): ClickCommandFactory =
        ExternalAuthClickCommandFactory(isAnonymousUsecase).apply {
            setContext(context)
            setUnitId(unitId)
        }

    /**
     * Order decides the result: with an anonymous user and a config both present, the first branch
     * wins and a LoginCommand is built, not a status check.
     */
    override fun getClickCommand(continueListener: ContinueListener): ClickCommand {
        return when {
            isLoginRequired() && unitId != null -> {
                LoginCommand(
                    contextRef = contextRef,
                    unitId = unitId!!,
                    continueListener = continueListener
                )
            }
            isLoginStatusCheckRequired() -> {
                LoginStatusCheckCommand(
                    contextRef = contextRef,
                    unitId = unitId!!,
                    continueListener = continueListener
                )
            }
            else -> {
                ContinueCommand(continueListener)
            }
        }
    }

    fun isLoginRequired(): Boolean = isAnonymousUsecase.execute()

    /**
     * Any non-null config turns on the status check, whatever its contents.
     */
    fun isLoginStatusCheckRequired(): Boolean = ConfigUtil.getConfig() != null

    private fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    private fun setUnitId(unitId: String) {
        this.unitId = unitId
    }

}
