/*
 * Holds the PopComponent given at startup and lazily builds the pedometer and potto subcomponents
 * from it, caching each one. setComponent must run first, or any getter throws
 * UninitializedPropertyAccessException.
 */
package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent

object BuzzAdPopInternal {
    private lateinit var popComponent: PopComponent
    private var pedometerComponent: PedometerComponent? = null
    private var pottoComponent: PottoComponent? = null

    @JvmStatic
    fun getComponent() = popComponent

    @JvmStatic
    fun getPedometerComponent(): PedometerComponent {
        // Built once on first request; calling setComponent later does not reset a subcomponent
        // that is already cached.
        if (pedometerComponent == null) {
            pedometerComponent = getComponent().pedometerComponent().create()
        }
        return pedometerComponent!!
    }

    @JvmStatic
    fun getPottoComponent(): PottoComponent {
        if (pottoComponent == null) {
            pottoComponent = getComponent().pottoComponent().create()
        }
        return pottoComponent!!
    }

    @JvmStatic
    fun setComponent(popComponent: PopComponent) {
        this.popComponent = popComponent
    }
}
