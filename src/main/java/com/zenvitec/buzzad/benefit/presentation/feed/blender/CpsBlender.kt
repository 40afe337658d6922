package com.zenvitec.buzzad.benefit.presentation.feed.blender

import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem

/**
 * A blender that turns each ad into a [FeedListItem]; native articles are not used.
 */
class CpsBlender : Blender {
    override fun blend(
        unitId: String,
        ads: List<Ad>,
        nativeArticles: List<NativeArticle>
    ): List<FeedListItem> {
        // Each ad maps to exactly one item in the same order; an empty ad list gives an empty
        // result.
        return ads.map {
            FeedListItem.getFeedListItemFromAd(unitId, it)
        }.toMutableList()
    }
}
