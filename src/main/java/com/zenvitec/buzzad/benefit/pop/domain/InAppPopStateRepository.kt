/*
 * Stores and reads back a single integer feed-shown count.
 */
package com.zenvitec.buzzad.benefit.pop.domain

interface InAppPopStateRepository {
    fun saveFeedShownCount(feedShownCount: Int)
    fun getFeedShownCount(): Int
}
