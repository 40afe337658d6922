/*
 * Formats a Long with a grouping separator every three digits, e.g. 1234567 becomes 1,234,567 in
 * an English locale.
 */
package com.zenvitec.buzzad.benefit.pop.extension

import java.text.DecimalFormat

fun Long.toFormattedNumberString(): String {
    val formatter = DecimalFormat("#,###,###")
    return formatter.format(this)
}
