/*
 * One ticket slot: number (null if not drawn), day label, drawable flag.
 */
package com.zenvitec.buzzad.benefit.pop.potto.model

internal data class PottoItem(
    val number: Int?,
    val date: String,
    val drawable: Boolean
)
