/*
 * Converts a LotteryTicket into a Potto by turning each ticket number into a PottoItem, with the
 * number's position choosing its short weekday label and whether it is drawable. The ticket's
 * failed, drawable, winner and complete flags, the lottery's last-day flag and its winning numbers
 * are copied across.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.lottery.LotteryTicket
import javax.inject.Inject

internal class PottoMapper @Inject constructor(
    val context: Context
) {
    fun transform(lotteryTicket: LotteryTicket): Potto {
        return Potto(
            lotteryId = lotteryTicket.lottery.id,
            items = lotteryTicket.numbers.mapIndexed { index, number ->
                PottoItem(
                    number = number,
                    date = when (index) {
                        0 -> context.getString(R.string.bz_day_of_week_mon_short)
                        1 -> context.getString(R.string.bz_day_of_week_tue_short)
                        2 -> context.getString(R.string.bz_day_of_week_wed_short)
                        3 -> context.getString(R.string.bz_day_of_week_thu_short)
                        4 -> context.getString(R.string.bz_day_of_week_fri_short)
                        5 -> context.getString(R.string.bz_day_of_week_sat_short)
                        else -> ""
                    },
                    drawable = index in lotteryTicket.getDrawableIndices()
                )
            }.toMutableList(),
            failed = lotteryTicket.failed(),
            drawable = lotteryTicket.drawable(),
            win = lotteryTicket.isWinner(),
            complete = lotteryTicket.isComplete(),
            lastDay = lotteryTicket.lottery.isLastDay(),
            winningNumbers = lotteryTicket.lottery.winningNumbers
        )
    }
}
