/*
 * Fetches the active ticket or requests a draw through LotteryServiceApi, turns each Observable
 * into a Single and maps the result through LotteryMapper. Subscription happens on the IO
 * scheduler, so callers choose their own observe thread.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.api.LotteryServiceApi
import com.zenvitec.lottery.model.V1DrawLotteryTicketRequest

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class LotteryRemoteDataSource @Inject constructor(
    private val lotteryServiceApi: LotteryServiceApi,
    private val mapper: LotteryMapper
) : LotteryDataSource {

    override fun requestLotteryTicket(): Single<LotteryTicket> {
        // Single.fromObservable needs exactly one emission; an empty source fails with
        // NoSuchElementException.
        return Single.fromObservable(lotteryServiceApi.getActiveLotteryTicket())
            .map { mapper.transform(it) }
            .subscribeOn(Schedulers.io())
    }

    override fun requestDraw(lotteryId: Long): Single<LotteryTicket> {
        // The builder-style call sets the lottery id on a new request body.
        val request = V1DrawLotteryTicketRequest().lotteryId(lotteryId)

        return Single.fromObservable(lotteryServiceApi.drawLotteryTicket(request))
            .map { mapper.transform(it) }
            .subscribeOn(Schedulers.io())
    }
}
