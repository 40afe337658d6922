/*
 * Wires the lottery feature for Dagger. It builds LotteryServiceApi from the Retrofit bound under
 * LotteryHttpClient, and the included binding module maps the data source and repository
 * interfaces to their implementations.
 */
package com.zenvitec.lottery.di

import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.data.LotteryDataSource
import com.zenvitec.lottery.data.LotteryRemoteDataSource
import com.zenvitec.lottery.data.LotteryRepositoryImpl
import com.zenvitec.lottery.domain.LotteryRepository

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module(includes = [LotteryModule.LotteryBindingModule::class])
internal object LotteryModule {

    @Provides
    fun provideLotteryServiceApi(@LotteryHttpClient retrofit: Retrofit): LotteryServiceApi {
        return retrofit.create(LotteryServiceApi::class.java)
    }

    @Module
    internal abstract class LotteryBindingModule {
        @Binds
        abstract fun provideDataSource(lotteryRemoteDataSource: LotteryRemoteDataSource): LotteryDataSource

        @Binds
        abstract fun provideRepository(lotteryRepositoryImpl: LotteryRepositoryImpl): LotteryRepository
    }
}
