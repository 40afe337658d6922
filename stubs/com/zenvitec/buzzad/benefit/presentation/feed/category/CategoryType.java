/*
 * Stand-in for the com.zenvitec reward SDK's feed ad categories (the SDK's core is not in the
 * tree): the one category the feed shows, with its title and the revenue types it filters on.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.category;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.presentation.feed.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CategoryType {
    ALL(R.string.bz_feed_category_all);

    private final int mResourceId;

    private final List<AdRevenueType> mRevenueTypes;

    CategoryType(int resourceId, AdRevenueType... revenueTypes) {
        mResourceId = resourceId;
        mRevenueTypes = Collections.unmodifiableList(Arrays.asList(revenueTypes));
    }

    public int getResourceId() {
        return mResourceId;
    }

    public List<AdRevenueType> getRevenueTypes() {
        return mRevenueTypes;
    }
}
