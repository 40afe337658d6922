/*
 * A Dagger component for the feed, scoped with BuzzAdBenefitScope and built from FeedModule plus
 * the instances bound in its factory. It injects fields into the navigation command, the feed
 * fragments, the bottom-sheet activity and FeedHandler, and it also returns a FeedHandler
 * directly. Callers obtain it through the Factory and supply the context, both ids, both configs,
 * the privacy use case, Retrofit, UnitManager and an optional opt-in command.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NavigateToFeedCommand
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.dagger.base.qualifier.UnitId

import dagger.BindsInstance
import dagger.Component

import retrofit2.Retrofit

@BuzzAdBenefitScope
@Component(
    modules = [
        FeedModule::class
    ]
)
interface FeedComponent {
    fun inject(navigateToFeedCommand: NavigateToFeedCommand)
    fun inject(feedFragment: FeedFragment)
    fun inject(feedBottomSheetFragment: FeedBottomSheetFragment)
    fun inject(feedBottomSheetActivity: FeedBottomSheetActivity)
    fun inject(feedHandler: FeedHandler)

    /**
     * Returns a FeedHandler from this graph, for callers that have no existing instance to inject
     * into.
     */
    fun feedHandler(): FeedHandler

    @Component.Factory
    interface Factory {
        /**
         * Both id strings are String, so the AppId and UnitId qualifiers are what keep Dagger from
         * mixing them up; every argument but the opt-in command (none without a pop unit) must be
         * supplied.
         */
        fun create(
            @BindsInstance context: Context,
            @BindsInstance @AppId appId: String,
            @BindsInstance @UnitId unitId: String,
            @BindsInstance feedConfig: FeedConfig,
            @BindsInstance buzzAdBenefitConfig: BuzzAdBenefitConfig,
            @BindsInstance privacyPolicyUseCase: PrivacyPolicyUseCase,
            @BindsInstance retrofit: Retrofit,
            @BindsInstance unitManager: UnitManager,
            @BindsInstance optInAndShowCommand: OptInAndShowCommand?,
        ): FeedComponent
    }
}
