package com.zenvitec.buzzad.benefit.pop.potto.di

import com.zenvitec.buzzad.benefit.pop.di.PopPottoScope
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.lottery.di.LotteryModule
import dagger.Subcomponent

/**
 * The potto screen's graph under PopComponent: the potto config, the lottery client and the
 * potto view model; a new component comes only from Factory.create().
 */
@Subcomponent(modules = [PottoModule::class, LotteryModule::class])
@PopPottoScope
interface PottoComponent {

    fun inject(pottoFragment: PottoFragment)

    @Subcomponent.Factory
    interface Factory {
        fun create(): PottoComponent
    }
}
