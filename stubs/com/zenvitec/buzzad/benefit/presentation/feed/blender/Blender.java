/*
 * Stand-in for the com.zenvitec reward SDK's feed blender interface (the SDK's core is not in the
 * tree): it turns loaded ads and articles into feed rows.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.blender;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;

import java.util.List;

public interface Blender {
    List<FeedListItem> blend(String unitId, List<Ad> ads, List<NativeArticle> nativeArticles);
}
