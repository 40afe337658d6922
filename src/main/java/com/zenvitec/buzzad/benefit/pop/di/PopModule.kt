/*
 * Supplies the pop feature's bindings to PopComponent. The nested abstract module maps interfaces
 * to implementations with @Binds. PopModule's own @Provides methods build objects that need calls,
 * such as the preference store, Retrofit HTTP client and click command factory. Declaring
 * PottoComponent and PedometerComponent as subcomponents here lets PopComponent expose their
 * factories. None of the provider methods is scoped, so Dagger calls them again on each injection.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context

import androidx.lifecycle.ViewModelProvider

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig
import com.zenvitec.buzzad.benefit.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageConfigDataSource
import com.zenvitec.buzzad.benefit.pop.data.CustomPreviewMessageStateDataSource
import com.zenvitec.buzzad.benefit.pop.data.InAppPopStateDataSource
import com.zenvitec.buzzad.benefit.pop.data.TutorialStateDataSource
import com.zenvitec.buzzad.benefit.pop.data.repository.CustomPreviewMessageRepositoryImpl
import com.zenvitec.buzzad.benefit.pop.data.repository.InAppPopStateRepositoryImpl
import com.zenvitec.buzzad.benefit.pop.data.repository.TutorialRepositoryImpl
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageConfigLocalDataSource
import com.zenvitec.buzzad.benefit.pop.data.source.local.CustomPreviewMessageStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.data.source.local.InAppPopStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.data.source.local.TutorialStateLocalDataSource
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageConfigRemoteDataSource
import com.zenvitec.buzzad.benefit.pop.data.source.remote.CustomPreviewMessageHttpClient
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageRepository
import com.zenvitec.buzzad.benefit.pop.domain.InAppPopStateRepository
import com.zenvitec.buzzad.benefit.pop.domain.TutorialRepository
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.dagger.base.ViewModelFactory
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.dagger.base.qualifier.Header
import com.zenvitec.dagger.base.qualifier.ServerBaseUrl

import dagger.Binds
import dagger.Provides

import retrofit2.Retrofit

/**
 * Listing PopBindingModule in includes adds its bindings to every component that installs
 * PopModule.
 */
@dagger.Module(
    includes = [PopModule.PopBindingModule::class],
    subcomponents = [PottoComponent::class, PedometerComponent::class],
)
class PopModule {


    @dagger.Module
    abstract class PopBindingModule {
        @Binds
        abstract fun bindsInAppPopStateLocalDataSource(
            inAppPopStateLocalDataSource: InAppPopStateLocalDataSource,
        ): InAppPopStateDataSource

        @Binds
        abstract fun bindsCustomPreviewMessageStateDataSource(
            customPreviewMessageStateLocalDataSource: CustomPreviewMessageStateLocalDataSource,
        ): CustomPreviewMessageStateDataSource

        /**
         * Two bindings share the CustomPreviewMessageConfigDataSource type. Without the
         * LocalDataSource and RemoteDataSource qualifiers, Dagger would fail with a duplicate
         * binding, so consumers must name one qualifier explicitly.
         */
        @LocalDataSource
        @Binds
        abstract fun bindsCustomPreviewMessageConfigLocalDataSource(
            customPreviewMessageConfigLocalDataSource: CustomPreviewMessageConfigLocalDataSource,
        ): CustomPreviewMessageConfigDataSource

        @RemoteDataSource
        @Binds
        abstract fun bindsCustomPreviewMessageConfigRemoteDataSource(
            customPreviewMessageConfigRemoteDataSource: CustomPreviewMessageConfigRemoteDataSource,
        ): CustomPreviewMessageConfigDataSource

        @Binds
        abstract fun bindsCustomPreviewMessageRepository(
            customPreviewMessageRepositoryImpl: CustomPreviewMessageRepositoryImpl,
        ): CustomPreviewMessageRepository

        @Binds
        abstract fun bindsInAppPopStateRepository(
            inAppPopStateRepositoryImpl: InAppPopStateRepositoryImpl,
        ): InAppPopStateRepository

        /**
         * Exposes ViewModelFactory under the ViewModelProvider.Factory interface, so ViewModel
         * owners can request the framework type.
         */
        @Binds
        abstract fun bindsViewModelFactory(
            viewModelFactory: ViewModelFactory,
        ): ViewModelProvider.Factory

        @Binds
        abstract fun bindsTutorialRepositoryImpl(
            tutorialRepositoryImpl: TutorialRepositoryImpl,
        ): TutorialRepository

        @Binds
        abstract fun bindsTutorialStateLocalDataSource(
            tutorialStateLocalDataSource: TutorialStateLocalDataSource,
        ): TutorialStateDataSource
    }

    /**
     * Returns a new PreferenceStore on every request, built from the context and the
     * AppId-qualified string passed to the component factory.
     */
    @Provides
    fun provideDataStore(context: Context, @AppId appId: String): DataStore {
        return PreferenceStore(context, appId)
    }

    @ServerBaseUrl
    @Provides
    fun provideBaseUrl(): String {
        return BuzzAdBenefitCore.getServerUrl()
    }

    @Provides
    fun provideCustomPreviewMessageHttpClient(retrofit: Retrofit): CustomPreviewMessageHttpClient {
        return retrofit.create(CustomPreviewMessageHttpClient::class.java)
    }

    @Header
    @Provides
    fun provideHeader(core: BuzzAdBenefitCore): Map<String, String> {
        return core.requestHeaderWithAuthToken
    }

    @Provides
    fun providePopFeedbackHandler(popConfig: PopConfig): PopFeedbackHandler {
        return popConfig.popFeedbackHandlerClass.newInstance()
    }

    @Provides
    fun providePopRemoteConfig(): PopRemoteConfig {
        return PopRemoteConfig.getInstance()
    }

    @Provides
    fun provideClickCommandFactory(context: Context, @PopUnitId unitId: String, buzzAdBenefitConfig: BuzzAdBenefitConfig): ClickCommandFactory {
        return buzzAdBenefitConfig.getFeatureConfig(ConfigurableFeature.AD, AdConfig::class.java).clickCommandFactory.with(context, unitId)
    }
}
