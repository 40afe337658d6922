/*
 * Defines an action that reports whether it is enabled and runs with a Context.
 */
package com.zenvitec.buzzad.benefit.presentation.optin

import android.content.Context

interface OptInAndShowCommand {
    fun isEnabled(): Boolean

    fun execute(context: Context)
}
