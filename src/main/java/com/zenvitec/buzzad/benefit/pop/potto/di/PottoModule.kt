/*
 * Dagger module that builds Potto objects from the pop unit's configuration. PottoConfig is read
 * from the PopConfig registered for the injected pop unit id, and the ad loader is built from its
 * unitId, so both fail together when that config is missing. The nested binding module adds
 * PottoViewModel to the ViewModel map under its class key.
 */
package com.zenvitec.buzzad.benefit.pop.potto.di

import android.content.Context

import androidx.lifecycle.ViewModel

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.pop.potto.PottoViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.dagger.base.ViewModelKey
import com.zenvitec.lottery.di.LotteryHttpClient

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import retrofit2.Retrofit

@Module(includes = [PottoModule.PottoBindingModule::class])
internal object PottoModule {
    /**
     * Throws IllegalStateException when the unit has no PopConfig or its pottoConfig is null.
     */
    @Provides
    fun providePottoConfig(@PopUnitId popUnitId: String, config: BuzzAdBenefitConfig): PottoConfig =
        config.getUnitConfig(popUnitId, PopConfig::class.java)?.pottoConfig
            ?: throw IllegalStateException("Add PopConfig to BuzzAdBenefit and potto unit id must not be null to use Potto module")

    /**
     * The base URL is fetched from BuzzAdBenefitCore each time this provider runs.
     */
    @LotteryHttpClient
    @Provides
    fun provideLotteryRetrofit(context: Context): Retrofit = RetrofitFactory.create(context, BuzzAdBenefitCore.getLotteryUrl())

    @PottoAdLoader
    @Provides
    fun providePottoAdLoader(pottoConfig: PottoConfig): NativeAdLoader = NativeAdLoader(pottoConfig.unitId)

    @Module
    internal abstract class PottoBindingModule {
        @ViewModelKey(PottoViewModel::class)
        @Binds
        @IntoMap
        abstract fun providePottoViewModel(pottoViewModel: PottoViewModel): ViewModel
    }
}
