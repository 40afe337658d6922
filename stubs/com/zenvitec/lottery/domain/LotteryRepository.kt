/*
 * Stand-in for the com.zenvitec lottery module's repository contract (not in the tree): the ticket
 * of the active lottery and a draw on it, as LotteryUseCase and LotteryRepositoryImpl call them.
 */
package com.zenvitec.lottery.domain

import com.zenvitec.lottery.LotteryTicket

import io.reactivex.Single

interface LotteryRepository {
    fun getLotteryTicket(): Single<LotteryTicket>

    fun draw(lotteryId: Long): Single<LotteryTicket>
}
