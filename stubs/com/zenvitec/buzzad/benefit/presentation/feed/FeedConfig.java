/*
 * Stand-in for the com.zenvitec reward SDK's feed configuration (the SDK's core is not in the
 * tree): it holds the unit id and the classes and switches its builder is given. Only the members
 * the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.util.List;

public class FeedConfig {

    private final String mUnitId;

    private final Class<? extends AdsAdapter> mAdsAdapterClass;

    private final Class<? extends FeedToolbarHolder> mFeedToolbarHolderClass;

    private final Class<? extends FeedHeaderViewAdapter> mFeedHeaderViewAdapterClass;

    private final boolean mImageTypeEnabled;

    private FeedConfig(Builder builder) {
        mUnitId = builder.mUnitId;
        mAdsAdapterClass = builder.mAdsAdapterClass;
        mFeedToolbarHolderClass = builder.mFeedToolbarHolderClass;
        mFeedHeaderViewAdapterClass = builder.mFeedHeaderViewAdapterClass;
        mImageTypeEnabled = builder.mImageTypeEnabled;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public boolean isImageTypeEnabled() {
        return mImageTypeEnabled;
    }

    /**
     * The switches below have no builder setter the app calls; the feed runs with them off.
     */
    public boolean isHtmlTypeEnabled() {
        return false;
    }

    public boolean isArticlesEnabled() {
        return false;
    }

    public List<String> getArticleCategories() {
        return null;
    }

    public boolean isAutoLoadingEnabled() {
        return false;
    }

    public boolean isFilterUiEnabled() {
        return false;
    }

    public boolean isTabUiEnabled() {
        return false;
    }

    public static class Builder {

        private final Context mContext;

        private final String mUnitId;

        private Class<? extends AdsAdapter> mAdsAdapterClass;

        private Class<? extends FeedToolbarHolder> mFeedToolbarHolderClass;

        private Class<? extends FeedHeaderViewAdapter> mFeedHeaderViewAdapterClass;

        private boolean mImageTypeEnabled;

        public Builder(Context context, String unitId) {
            mContext = context;
            mUnitId = unitId;
        }

        public Builder adsAdapterClass(Class<? extends AdsAdapter> adsAdapterClass) {
            mAdsAdapterClass = adsAdapterClass;
            return this;
        }

        public Builder feedToolbarHolderClass(Class<? extends FeedToolbarHolder> feedToolbarHolderClass) {
            mFeedToolbarHolderClass = feedToolbarHolderClass;
            return this;
        }

        public Builder feedHeaderViewAdapterClass(Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass) {
            mFeedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
            return this;
        }

        public Builder imageTypeEnabled(boolean imageTypeEnabled) {
            mImageTypeEnabled = imageTypeEnabled;
            return this;
        }

        public FeedConfig build() {
            return new FeedConfig(this);
        }
    }
}
