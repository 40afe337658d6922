/*
 * Stand-in for the com.zenvitec reward SDK's default feed blender (the SDK's core is not in the
 * tree): each ad becomes one row, in order; articles are not shown.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.blender;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;

import java.util.ArrayList;
import java.util.List;

public class DefaultBlender implements Blender {

    private final Object mBenefitSettings;

    public DefaultBlender(Object benefitSettings) {
        mBenefitSettings = benefitSettings;
    }

    @Override
    public List<FeedListItem> blend(String unitId, List<Ad> ads, List<NativeArticle> nativeArticles) {
        List<FeedListItem> items = new ArrayList<>();
        for (Ad ad : ads) {
            items.add(FeedListItem.getFeedListItemFromAd(unitId, ad));
        }
        return items;
    }
}
