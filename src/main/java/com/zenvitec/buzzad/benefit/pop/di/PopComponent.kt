/*
 * Declares the Dagger graph for the pop feature, built from PopModule plus the values passed to
 * its factory. A caller creates it once through Factory.create. It then either pulls objects from
 * the accessor methods or hands existing instances to an inject method so their @Inject members
 * are filled. It also exposes factories for the Potto and pedometer subcomponents, so those graphs
 * can use this graph's bindings.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.buzzad.benefit.pop.BuzzAdInAppPopUseCase
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.DefaultPopHeaderViewAdapter
import com.zenvitec.buzzad.benefit.pop.PedometerPopHeaderViewAdapter
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.PopNotificationReceiver
import com.zenvitec.buzzad.benefit.pop.application.ShowPopUseCase
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId

import dagger.BindsInstance
import dagger.Component

import retrofit2.Retrofit

/**
 * Bindings that carry the same BuzzAdBenefitScope are created once per PopComponent instance and
 * reused for every later request.
 */
@BuzzAdBenefitScope
@Component(modules = [PopModule::class])
interface PopComponent {
    fun privacyPolicyManager(): PrivacyPolicyManager

    fun showPopUseCase(): ShowPopUseCase
    /**
     * Factories for the subcomponents declared in PopModule; each child graph sees every binding
     * of this component.
     */
    fun pottoComponent(): PottoComponent.Factory
    fun pedometerComponent(): PedometerComponent.Factory

    fun buzzAdPop(): BuzzAdPop
    fun buzzAdInAppPopUseCase(): BuzzAdInAppPopUseCase

    fun popConfig(): PopConfig

    fun inject(buzzAdPop: BuzzAdPop)
    fun inject(defaultPopHeaderViewAdapter: DefaultPopHeaderViewAdapter)
    fun inject(pedometerPopHeaderViewAdapter: PedometerPopHeaderViewAdapter)
    fun inject(popContentActivity: PopContentActivity)
    fun inject(popNotificationReceiver: PopNotificationReceiver)
    fun inject(optInAndShowPopActivity: OptInAndShowPopActivity)

    @Component.Factory
    interface Factory {
        // Every argument becomes a binding. unitId and appId are both Strings, so the PopUnitId
        // and AppId qualifiers are what keep them apart.
        fun create(
            @BindsInstance context: Context,
            @PopUnitId @BindsInstance unitId: String,
            @AppId @BindsInstance appId: String,
            @BindsInstance popConfig: PopConfig,
            @BindsInstance buzzAdBenefitConfig: BuzzAdBenefitConfig,
            @BindsInstance privacyPolicyUseCase: PrivacyPolicyUseCase,
            @BindsInstance feedConfig: FeedConfig,
            @BindsInstance feedHandler: FeedHandler,
            @BindsInstance retrofit: Retrofit,
        ): PopComponent
    }
}
