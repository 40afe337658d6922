/*
 * Stand-in for the com.zenvitec lottery module's data source contract (not in the tree), as
 * LotteryRepositoryImpl calls it and LotteryRemoteDataSource implements it.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket

import io.reactivex.Single

interface LotteryDataSource {
    fun requestLotteryTicket(): Single<LotteryTicket>

    fun requestDraw(lotteryId: Long): Single<LotteryTicket>
}
