/*
 * Dagger qualifier that picks which Retrofit binding LotteryModule uses.
 */
package com.zenvitec.lottery.di

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class LotteryHttpClient
