/*
 * Supplies the pedometer subcomponent's Dagger bindings: a PedometerConfig read from the SDK's
 * unit configuration for the pop unit id, and map entries that register the three pedometer view
 * models under their classes. The provider carries no scope annotation, so Dagger calls it again
 * for each injection that needs the config. The abstract binding module is pulled in through
 * includes because @Binds methods must be abstract, which an object cannot declare.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer.di

import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryViewModel
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheetViewModel
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerViewModel
import com.zenvitec.dagger.base.ViewModelKey
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

@Module(includes = [PedometerModule.PedometerBindingModule::class])
object PedometerModule {

    @Provides
    fun providePedometerConfig(
        @PopUnitId popUnitId: String
    ): PedometerConfig {
        val config = BuzzAdBenefitBase.getInstance().config

        // Either null case, no PopConfig registered for the unit id or a PopConfig with no
        // pedometerConfig, falls through the elvis and fails at injection time.
        return config.getUnitConfig(popUnitId, PopConfig::class.java)?.pedometerConfig
            ?: throw IllegalStateException("Add PopConfig to BuzzAdBenefit and " +
                "pedometer unit id must not be null to use Pedometer module")
    }

    @Module
    abstract class PedometerBindingModule {

        @Binds
        @IntoMap
        @ViewModelKey(PedometerViewModel::class)
        abstract fun providePedometerViewModel(pedometerViewModel: PedometerViewModel): ViewModel

        @Binds
        @IntoMap
        @ViewModelKey(PedometerHistoryViewModel::class)
        abstract fun providePedometerHistoryViewModel(pedometerHistoryViewModel: PedometerHistoryViewModel): ViewModel

        @Binds
        @IntoMap
        @ViewModelKey(PedometerRewardBottomSheetViewModel::class)
        abstract fun providePedometerRewardBottomSheetViewModel(pedometerRewardBottomSheetViewModel: PedometerRewardBottomSheetViewModel): ViewModel
    }
}
