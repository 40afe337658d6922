/*
 * Stores the feed shown count as an Int in the injected DataStore under one fixed key. A missing
 * value reads as 0, and saving replaces the stored number rather than adding to it.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.data.InAppPopStateDataSource

import javax.inject.Inject

class InAppPopStateLocalDataSource @Inject constructor(val dataStore: DataStore) : InAppPopStateDataSource {

    private val feedShownCountKey = "com.zenvitec.buzzad.benefit.pop.KEY_IN_APP_POP_STATE_FEED_SHOWN_COUNT"

    override fun loadFeedShownCount(): Int {
        return dataStore.get(feedShownCountKey, Int::class.java) ?: 0
    }

    override fun saveFeedShownCount(feedShownCount: Int) {
        dataStore.set(feedShownCountKey, feedShownCount)
    }
}
