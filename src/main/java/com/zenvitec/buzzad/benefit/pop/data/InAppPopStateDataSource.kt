/*
 * Declares storage for a single Int count of feed showings.
 */
package com.zenvitec.buzzad.benefit.pop.data

interface InAppPopStateDataSource {
    fun loadFeedShownCount(): Int
    fun saveFeedShownCount(feedShownCount: Int)
}
