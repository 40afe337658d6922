/*
 * Converts the API model for a lottery ticket and its lottery into the app's LotteryTicket and
 * Lottery types. The ticket overload calls the lottery overload for its nested lottery, and
 * numeric fields are narrowed with toInt or toLong.
 */
package com.zenvitec.lottery.data

import com.zenvitec.lottery.Lottery
import com.zenvitec.lottery.LotteryTicket
import com.zenvitec.lottery.model.V1Lottery
import com.zenvitec.lottery.model.V1LotteryTicket

import javax.inject.Inject

class LotteryMapper @Inject constructor() {

    fun transform(lotteryTicket: V1LotteryTicket): LotteryTicket {
        // A ticket always has 6 slots; slots without a number are null
        val lotteryNumbers = (0 until 6).map {
            // Numbers past the sixth are dropped. For example, 8 numbers keep only the first 6,
            // and 4 numbers give [n0, n1, n2, n3, null, null].
            if (it < lotteryTicket.numbers.size) {
                lotteryTicket.numbers[it].toInt()
            } else {
                null
            }
        }

        return LotteryTicket(
            lottery = transform(lotteryTicket.lottery),
            numbers = lotteryNumbers
        )
    }

    fun transform(lottery: V1Lottery): Lottery {
        return Lottery(
            id = lottery.id.toLong(),
            active = lottery.isDrawable,
            day = lottery.day.toInt(),
            winningNumbers = lottery.winningNumbers.map { it.toInt() }
        )
    }
}
