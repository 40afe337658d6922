/*
 * Stand-in for the com.zenvitec reward SDK's unit configuration interface (the SDK's core is not in
 * the tree): what the SDK's unit configs (native, pop, pedometer, ...) share.
 */
package com.zenvitec.buzzad.benefit

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.Launcher

interface UnitConfig {
    val unitId: String
    val launcher: Launcher?

    fun onInitialized(context: Context)
}
