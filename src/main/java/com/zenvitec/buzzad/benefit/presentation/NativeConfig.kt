/*
 * Unit configuration for native placements, created only through its Builder; it supplies no
 * launcher and does nothing on initialization.
 */
package com.zenvitec.buzzad.benefit.presentation

import android.content.Context

import com.zenvitec.buzzad.benefit.UnitConfig

class NativeConfig private constructor(override val unitId: String, val feedUnitId: String?) : UnitConfig {
    private constructor(builder: Builder) : this(builder.unitId, builder.feedUnitId)

    override val launcher: Launcher?
        get() = null

    /**
     * Takes the required unit id; build copies the builder's values into a new config.
     */
    class Builder(val unitId: String) {
        var feedUnitId: String? = null
            private set

        fun build(): NativeConfig {
            return NativeConfig(this)
        }
    }

    override fun onInitialized(context: Context) {}
}
