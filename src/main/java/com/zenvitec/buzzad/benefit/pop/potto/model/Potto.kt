/*
 * Holds one lottery ticket's display state: per-day items, result flags that default to false, and
 * the winning numbers when known.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

internal class Potto(
    val lotteryId: Long,
    val items: MutableList<PottoItem>,
    val failed: Boolean = false,
    val drawable: Boolean = false,
    val win: Boolean = false,
    val complete: Boolean = false,
    val lastDay: Boolean = false,
    val winningNumbers: List<Int>? = null
) {

    /**
     * 추첨이 된 number 개수
     */
    fun drawnNumberSize(): Int {
        return items.count { it.number != null }
    }

    companion object {
        fun empty(): Potto {
            // Placeholder with id 0, no items and every flag false.
            return Potto(0, mutableListOf())
        }
    }
}
