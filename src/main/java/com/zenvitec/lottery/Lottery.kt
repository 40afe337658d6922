/*
 * Holds one lottery's state; a lottery runs for LOTTERY_DAYS (6) days.
 */
package com.zenvitec.lottery

class Lottery(
    val id: Long,
    val active: Boolean,
    val day: Int,
    val winningNumbers: List<Int>?
) {
    fun isLastDay(): Boolean {
        return day == LOTTERY_DAYS
    }

    companion object {
        const val LOTTERY_DAYS = 6
    }
}
