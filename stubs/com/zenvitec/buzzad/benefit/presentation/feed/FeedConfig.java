/*
 * Stand-in for the com.zenvitec reward SDK's feed configuration (the SDK's core is not in the
 * tree): it holds the unit id and the classes and switches its builder is given, and builds the
 * header, toolbar, ads adapter and handlers the feed asks for. Only the members the app and the feed
 * call.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.DefaultOptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;
import java.util.List;

public class FeedConfig implements Serializable {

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

    /**
     * A new header adapter of the class the builder was given, or null when none was given.
     */
    public FeedHeaderViewAdapter buildHeaderViewAdapter() {
        return newInstance(mFeedHeaderViewAdapterClass);
    }

    /**
     * A new toolbar holder of the class the builder was given, or null when none was given.
     */
    public FeedToolbarHolder buildFeedToolbarHolder() {
        return newInstance(mFeedToolbarHolderClass);
    }

    /**
     * A new ads adapter of the class the builder was given, or null when none was given.
     */
    public AdsAdapter buildAdsAdapter() {
        return newInstance(mAdsAdapterClass);
    }

    public OptInAndShowPopButtonHandler buildOptInAndShowPopButtonHandler() {
        return new DefaultOptInAndShowPopButtonHandler();
    }

    public FeedFeedbackHandler buildFeedFeedbackHandler() {
        return new FeedFeedbackHandler();
    }

    private static <T> T newInstance(Class<? extends T> type) {
        if (type == null) {
            return null;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    /**
     * The tab look has no builder setter the app calls: the theme's colour marks the selected tab.
     */
    public Integer getTabSelectedColor() {
        return null;
    }

    public int getTabDefaultColor() {
        return R.color.bz_feed_tab_color;
    }

    public int getTabBackgroundResId() {
        return R.color.bz_feed_tab_background;
    }

    public String[] getTabTextArray() {
        return null;
    }

    /**
     * The app sets no banner unit, profile banner or launcher.
     */
    public String getBannerUnitId() {
        return null;
    }

    public boolean isProfileBannerEnabled() {
        return false;
    }

    public Launcher getLauncher() {
        return null;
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

    /**
     * The feed's row divider: a line of one pixel, the width of the list, in the feed's divider colour.
     */
    public int getSeparatorHorizontalMargin() {
        return 0;
    }

    public int getSeparatorHeight() {
        return 1;
    }

    public Integer getSeparatorColor() {
        return null;
    }

    public int getSeparatorColorResId() {
        return R.color.bz_feed_separator;
    }
}
