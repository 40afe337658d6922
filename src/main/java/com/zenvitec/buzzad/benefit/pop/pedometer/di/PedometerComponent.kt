/*
 * Dagger subcomponent under PedometerScope that exposes the pedometer configuration and injects
 * the pedometer fragment, history fragment and reward bottom sheet, using the bindings of
 * PedometerModule.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer.di

import com.zenvitec.buzzad.benefit.pop.di.PedometerScope
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet
import dagger.Subcomponent

@Subcomponent(modules = [PedometerModule::class])
@PedometerScope
interface PedometerComponent {

    fun pedometerConfig(): PedometerConfig

    fun inject(pedometerFragment: PedometerFragment)
    fun inject(pedometerHistoryFragment: PedometerHistoryFragment)
    fun inject(pedometerRewardBottomSheet: PedometerRewardBottomSheet)

    /**
     * A parent component builds this subcomponent through this factory, which takes no arguments.
     */
    @Subcomponent.Factory
    interface Factory {
        fun create(): PedometerComponent
    }
}
