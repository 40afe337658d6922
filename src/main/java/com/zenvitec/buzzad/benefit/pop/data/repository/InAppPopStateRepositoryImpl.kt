/*
 * Exposes the feed shown count as a repository by passing each read and write straight to
 * InAppPopStateDataSource, with no caching or checks of its own.
 */
package com.zenvitec.buzzad.benefit.pop.data.repository

import com.zenvitec.buzzad.benefit.pop.data.InAppPopStateDataSource
import com.zenvitec.buzzad.benefit.pop.domain.InAppPopStateRepository

import javax.inject.Inject

class InAppPopStateRepositoryImpl @Inject constructor(
    private val inAppPopStateDataSource: InAppPopStateDataSource,
) : InAppPopStateRepository {
    override fun getFeedShownCount(): Int {
        return inAppPopStateDataSource.loadFeedShownCount()
    }

    override fun saveFeedShownCount(feedShownCount: Int) {
        inAppPopStateDataSource.saveFeedShownCount(feedShownCount)
    }
}
