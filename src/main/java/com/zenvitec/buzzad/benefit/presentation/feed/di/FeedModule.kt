/*
 * A Dagger module adding two bindings: a PrivacyPolicyManager wrapping the bound
 * PrivacyPolicyUseCase, and a FeedEventTracker built from the FeedConfig's unit id. Both are
 * unscoped, so each request builds a new instance.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.di

import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase

import dagger.Module
import dagger.Provides

@Module
class FeedModule {
    @Provides
    fun providePrivacyPolicyManager(privacyPolicyUseCase: PrivacyPolicyUseCase) =
        PrivacyPolicyManager(privacyPolicyUseCase)

    @Provides
    fun provideFeedEventTracker(feedConfig: FeedConfig) =
        FeedEventTracker(feedConfig.unitId)
}
