/*
 * Stand-in for the com.zenvitec reward SDK's feed configuration (the SDK's core is not in the
 * tree): a unit config (a feed unit added to the SDK, as the pop takes one), it holds the unit id
 * and the classes and switches its builder is given, and builds the header, toolbar, ads adapter
 * and handlers the feed asks for. Only the members the app and the feed call.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.UnitConfig;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.DefaultOptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

import java.io.Serializable;
import java.util.List;

public class FeedConfig implements Serializable, UnitConfig {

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
        mSettings = builder.mSettings;
    }

    public String getUnitId() {
        return mUnitId;
    }

    /**
     * A feed unit has nothing to start when the SDK is initialized.
     */
    public void onInitialized(Context context) {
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
        return newInstance(mSettings.feedFeedbackHandlerClass);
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
        return mSettings.tabSelectedColor;
    }

    public int getTabDefaultColor() {
        return mSettings.tabDefaultColor;
    }

    public int getTabBackgroundResId() {
        return mSettings.tabBackgroundResId;
    }

    public String[] getTabTextArray() {
        return mSettings.tabTextArray;
    }

    /**
     * The app sets no banner unit, profile banner or launcher.
     */
    public String getBannerUnitId() {
        return mSettings.bannerUnitId;
    }

    public boolean isProfileBannerEnabled() {
        return mSettings.profileBannerEnabled;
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
        return mSettings.htmlTypeEnabled;
    }

    public boolean isArticlesEnabled() {
        return mSettings.articlesEnabled;
    }

    public List<String> getArticleCategories() {
        return mSettings.articleCategories;
    }

    public boolean isAutoLoadingEnabled() {
        return mSettings.autoLoadingEnabled;
    }

    public boolean isFilterUiEnabled() {
        return mSettings.filterUiEnabled;
    }

    public boolean isTabUiEnabled() {
        return mSettings.tabUiEnabled;
    }

    public static class Builder {

        private final Context mContext;

        private final String mUnitId;

        private Class<? extends AdsAdapter> mAdsAdapterClass = DefaultAdsAdapter.class;

        private Class<? extends FeedToolbarHolder> mFeedToolbarHolderClass;

        private Class<? extends FeedHeaderViewAdapter> mFeedHeaderViewAdapterClass;

        private boolean mImageTypeEnabled;

        private final Settings mSettings = new Settings();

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

        public Builder bannerUnitId(String bannerUnitId) {
            mSettings.bannerUnitId = bannerUnitId;
            return this;
        }

        public Builder bottomSheetUnitId(String bottomSheetUnitId) {
            mSettings.bottomSheetUnitId = bottomSheetUnitId;
            return this;
        }

        public Builder exitInterstitialUnitId(String exitInterstitialUnitId) {
            mSettings.exitInterstitialUnitId = exitInterstitialUnitId;
            return this;
        }

        public Builder cpsAdsAdapterClass(Class<? extends AdsAdapter> cpsAdsAdapterClass) {
            mSettings.cpsAdsAdapterClass = cpsAdsAdapterClass;
            return this;
        }

        public Builder articlesAdapterClass(Class<?> articlesAdapterClass) {
            mSettings.articlesAdapterClass = articlesAdapterClass;
            return this;
        }

        public Builder feedFeedbackHandlerClass(Class<? extends FeedFeedbackHandler> feedFeedbackHandlerClass) {
            mSettings.feedFeedbackHandlerClass = feedFeedbackHandlerClass;
            return this;
        }

        public Builder feedErrorViewHolderClass(Class<? extends FeedErrorViewHolder> feedErrorViewHolderClass) {
            mSettings.feedErrorViewHolderClass = feedErrorViewHolderClass;
            return this;
        }

        public Builder articlesEnabled(boolean articlesEnabled) {
            mSettings.articlesEnabled = articlesEnabled;
            return this;
        }

        public Builder autoLoadingEnabled(boolean autoLoadingEnabled) {
            mSettings.autoLoadingEnabled = autoLoadingEnabled;
            return this;
        }

        public Builder htmlTypeEnabled(boolean htmlTypeEnabled) {
            mSettings.htmlTypeEnabled = htmlTypeEnabled;
            return this;
        }

        public Builder tabUiEnabled(boolean tabUiEnabled) {
            mSettings.tabUiEnabled = tabUiEnabled;
            return this;
        }

        public Builder filterUiEnabled(boolean filterUiEnabled) {
            mSettings.filterUiEnabled = filterUiEnabled;
            return this;
        }

        public Builder closeToastEnabled(boolean closeToastEnabled) {
            mSettings.closeToastEnabled = closeToastEnabled;
            return this;
        }

        public Builder profileBannerEnabled(boolean profileBannerEnabled) {
            mSettings.profileBannerEnabled = profileBannerEnabled;
            return this;
        }

        public Builder articleCategories(List<String> articleCategories) {
            mSettings.articleCategories = articleCategories;
            return this;
        }

        public Builder separatorHeight(int separatorHeight) {
            mSettings.separatorHeight = separatorHeight;
            return this;
        }

        public Builder separatorColor(Integer separatorColor) {
            mSettings.separatorColor = separatorColor;
            return this;
        }

        public Builder separatorColorResId(int separatorColorResId) {
            mSettings.separatorColorResId = separatorColorResId;
            return this;
        }

        public Builder separatorHorizontalMargin(int separatorHorizontalMargin) {
            mSettings.separatorHorizontalMargin = separatorHorizontalMargin;
            return this;
        }

        public Builder tabBackgroundResId(int tabBackgroundResId) {
            mSettings.tabBackgroundResId = tabBackgroundResId;
            return this;
        }

        public Builder tabSelectedColor(Integer tabSelectedColor) {
            mSettings.tabSelectedColor = tabSelectedColor;
            return this;
        }

        public Builder tabDefaultColor(int tabDefaultColor) {
            mSettings.tabDefaultColor = tabDefaultColor;
            return this;
        }

        public Builder tabTextArray(String[] tabTextArray) {
            mSettings.tabTextArray = tabTextArray;
            return this;
        }

        public Builder filterTextSelectedColor(Integer filterTextSelectedColor) {
            mSettings.filterTextSelectedColor = filterTextSelectedColor;
            return this;
        }

        public Builder filterTextDefaultColor(Integer filterTextDefaultColor) {
            mSettings.filterTextDefaultColor = filterTextDefaultColor;
            return this;
        }

        public Builder filterBackgroundSelectedColor(Integer filterBackgroundSelectedColor) {
            mSettings.filterBackgroundSelectedColor = filterBackgroundSelectedColor;
            return this;
        }

        public Builder filterBackgroundDefaultColor(Integer filterBackgroundDefaultColor) {
            mSettings.filterBackgroundDefaultColor = filterBackgroundDefaultColor;
            return this;
        }
    }

    /**
     * The rest of the builder's values, with the feed's defaults: the tab look in the feed's
     * colours, the divider a line of one pixel, the width of the list.
     */
    private static class Settings implements Serializable {
        String bannerUnitId;
        String bottomSheetUnitId;
        String exitInterstitialUnitId;
        Class<? extends AdsAdapter> cpsAdsAdapterClass = DefaultCpsAdsAdapter.class;
        // no articles adapter is in the tree (the feed lists no articles): an object stands for it
        Class<?> articlesAdapterClass = Object.class;
        Class<? extends FeedFeedbackHandler> feedFeedbackHandlerClass = FeedFeedbackHandler.class;
        Class<? extends FeedErrorViewHolder> feedErrorViewHolderClass;
        boolean articlesEnabled;
        boolean autoLoadingEnabled;
        boolean htmlTypeEnabled;
        boolean tabUiEnabled;
        boolean filterUiEnabled;
        boolean closeToastEnabled;
        boolean profileBannerEnabled;
        List<String> articleCategories;
        int separatorHeight = 1;
        Integer separatorColor;
        int separatorColorResId = R.color.bz_feed_separator;
        int separatorHorizontalMargin;
        int tabBackgroundResId = R.color.bz_feed_tab_background;
        Integer tabSelectedColor;
        int tabDefaultColor = R.color.bz_feed_tab_color;
        String[] tabTextArray;
        Integer filterTextSelectedColor;
        Integer filterTextDefaultColor;
        Integer filterBackgroundSelectedColor;
        Integer filterBackgroundDefaultColor;
    }

    private final Settings mSettings;

    public String getBottomSheetUnitId() {
        return mSettings.bottomSheetUnitId;
    }

    public String getExitInterstitialUnitId() {
        return mSettings.exitInterstitialUnitId;
    }

    /**
     * A new adapter, holder or view of the class the builder was given, or null when none was given.
     */
    public AdsAdapter buildCpsAdsAdapter() {
        return newInstance(mSettings.cpsAdsAdapterClass);
    }

    public Object buildArticlesAdapter() {
        return newInstance(mSettings.articlesAdapterClass);
    }

    public FeedErrorViewHolder buildFeedErrorViewHolder() {
        return newInstance(mSettings.feedErrorViewHolderClass);
    }

    public boolean isCloseToastEnabled() {
        return mSettings.closeToastEnabled;
    }

    public Integer getFilterTextSelectedColor() {
        return mSettings.filterTextSelectedColor;
    }

    public Integer getFilterTextDefaultColor() {
        return mSettings.filterTextDefaultColor;
    }

    public Integer getFilterBackgroundSelectedColor() {
        return mSettings.filterBackgroundSelectedColor;
    }

    public Integer getFilterBackgroundDefaultColor() {
        return mSettings.filterBackgroundDefaultColor;
    }

    public int getSeparatorHorizontalMargin() {
        return mSettings.separatorHorizontalMargin;
    }

    public int getSeparatorHeight() {
        return mSettings.separatorHeight;
    }

    public Integer getSeparatorColor() {
        return mSettings.separatorColor;
    }

    public int getSeparatorColorResId() {
        return mSettings.separatorColorResId;
    }
}
