/*
 * Works out a ticket's state from its lottery's day and how many of its numbers are drawn.
 */
package com.zenvitec.lottery

class LotteryTicket(
    val lottery: Lottery,
    val numbers: List<Int?>
) {
    // Numbers not yet drawn are null
    private fun getDrawnNumberSize() = numbers.count { it != null }

    fun getDrawableIndices(): ArrayList<Int> {
        val drawableIndices = ArrayList<Int>()
        if (drawable()) {
            // On day 3 this gives indices 2 and 3.
            drawableIndices.add(lottery.day - 1)
            drawableIndices.add(lottery.day)
        }
        return drawableIndices
    }

    fun drawable(): Boolean {
        // True when the drawn count equals the day or is one behind it; for example, day 3 with 2
        // or 3 drawn.
        return lottery.active &&
                (lottery.day == getDrawnNumberSize() || lottery.day == getDrawnNumberSize() + 1)
    }

    fun failed(): Boolean {
        // Fails when inactive and the drawn count differs from the day, or when active and more
        // than a day behind; for example, day 4 with 2 drawn.
        return !lottery.active && lottery.day != getDrawnNumberSize() ||
                lottery.active && getDrawnNumberSize() < lottery.day - 1
    }

    fun isWinner(): Boolean {
        val winningNumbers = lottery.winningNumbers
        // Any null in numbers makes this false.
        return !winningNumbers.isNullOrEmpty() && winningNumbers.containsAll(numbers)
    }

    fun isComplete(): Boolean {
        return getDrawnNumberSize() == Lottery.LOTTERY_DAYS
    }
}
