/*
 * Holds the settings of one pop unit and is built through the nested Builder, which fills in
 * defaults for anything left unset. Most values are fixed at construction and read back through
 * getters. The idle mode is the exception: it is kept per unit in a PreferenceStore, so
 * getCurrentPopIdleMode returns what setCurrentPopIdleMode last saved, or the initial mode when
 * nothing is saved. buildFeedConfig derives the feed shown inside the pop and prefers a feed unit
 * registered with the base SDK. onInitialized starts the pop session with this config.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.UnitConfig;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.pop.feedback.DefaultPopFeedbackHandler;
import com.zenvitec.buzzad.benefit.pop.feedback.PopFeedbackHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.DefaultPopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.feedutility.PopUtilityLayoutHandler;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAdMessageView;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopArticleMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopAnonymousMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.CardViewLauncher;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.error.FeedErrorViewHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;

public class PopConfig implements UnitConfig {

    /**
     * Side used by the Builder's default initial position.
     */
    private static final SidePosition.Side DEFAULT_SIDE = SidePosition.Side.RIGHT;
    /**
     * Default gap between previews: 1,800,000 ms, which is 30 minutes.
     */
    public static final long DEFAULT_PREVIEW_INTERVAL_IN_MILLIS = 1800000;

    /**
     * Key for this config, and also the scope of the PreferenceStore that keeps the idle mode, so
     * two units keep separate idle modes.
     */
    private final String unitId;
    private final PopMode popMode;
    private final int iconResId;
    private final int rewardReadyIconResId;
    /**
     * When built through Builder this is always the fixed remove-icon drawable, because Builder
     * has no setter for it.
     */
    private final int removePreviewIconResId;
    private final Class<? extends PopMenu> popIconClass;
    /**
     * PopControlService subclass to run; DefaultPopControlService unless controlService is called
     * on the Builder.
     */
    private final Class<? extends PopControlService> popControlServiceClass;
    /**
     * Gap between previews in milliseconds; 30 minutes unless the Builder sets another value.
     */
    private final long previewIntervalInMillis;
    /**
     * In milliseconds; 5,000 unless the Builder changes it.
     */
    private final long idleTimeInMillis;
    private final SidePosition initialSidePosition;
    private final Class<? extends PopAdMessageView> popAdMessageViewClass;
    private final Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass;
    private final Class<? extends PopArticleMessageView> popArticleMessageViewClass;
    private final Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass;

    /**
     * When set, buildFeedConfig copies most feed settings from the FeedConfig registered under
     * this id.
     */
    private final String feedUnitId;
    /**
     * Explicit feed config from the deprecated Builder.feedConfig; it is used only when feedUnitId
     * yields nothing.
     */
    private final FeedConfig feedConfig;
    private final boolean articlesEnabled;
    private final Class<? extends FeedToolbarHolder> feedToolbarHolderClass;
    private final Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass;
    private final PopIdleMode initialPopIdleMode;
    /**
     * May be null, in which case getPopNotificationConfig builds a default on each call.
     */
    private final PopNotificationConfig popNotificationConfig;
    private final PottoConfig pottoConfig;
    private final PedometerConfig pedometerConfig;
    private final String popExitUnitId;
    private final Class<? extends PopFeedbackHandler> popFeedbackHandlerClass;


    /**
     * Protected, so outside code goes through Builder or a subclass. The int parameters
     * removePreviewIconResId and rewardReadyIconResId sit next to each other in that order.
     * Swapping them at a call site still compiles and shows the wrong icons.
     */
    protected PopConfig(String unitId,
                        PopMode popMode,
                        int iconResId,
                        int removePreviewIconResId,
                        int rewardReadyIconResId,
                        Class<? extends PopControlService> popControlServiceClass,
                        long previewIntervalInMillis,
                        long idleTimeInMillis,
                        SidePosition initialSidePosition,
                        Class<? extends PopAdMessageView> popAdMessageViewClass,
                        Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass,
                        Class<? extends PopArticleMessageView> popArticleMessageViewClass,
                        Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass,
                        String feedUnitId,
                        FeedConfig feedConfig,
                        Class<? extends FeedToolbarHolder> feedToolbarHolderClass,
                        Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass,
                        boolean articlesEnabled,
                        PopIdleMode initialPopIdleMode,
                        PopNotificationConfig popNotificationConfig,
                        PottoConfig pottoConfig,
                        PedometerConfig pedometerConfig,
                        String popExitUnitId,
                        Class<? extends PopFeedbackHandler> popFeedbackHandlerClass,
                        Class<? extends PopMenu> popIconClass) {
        this.unitId = unitId;
        this.popMode = popMode;
        this.iconResId = iconResId;
        this.removePreviewIconResId = removePreviewIconResId;
        this.rewardReadyIconResId = rewardReadyIconResId;
        this.popControlServiceClass = popControlServiceClass;
        this.previewIntervalInMillis = previewIntervalInMillis;
        this.idleTimeInMillis = idleTimeInMillis;
        this.initialSidePosition = initialSidePosition;
        this.popAdMessageViewClass = popAdMessageViewClass;
        this.popAnonymousMessageViewClass = popAnonymousMessageViewClass;
        this.popArticleMessageViewClass = popArticleMessageViewClass;
        this.popUtilityLayoutHandlerClass = popUtilityLayoutHandlerClass;
        this.feedConfig = feedConfig;
        this.feedUnitId = feedUnitId;
        this.feedToolbarHolderClass = feedToolbarHolderClass;
        this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
        this.articlesEnabled = articlesEnabled;
        this.initialPopIdleMode = initialPopIdleMode;
        this.popNotificationConfig = popNotificationConfig;
        this.pottoConfig = pottoConfig;
        this.pedometerConfig = pedometerConfig;
        this.popExitUnitId = popExitUnitId;
        this.popFeedbackHandlerClass = popFeedbackHandlerClass;
        this.popIconClass = popIconClass;
    }

    /**
     * Opens a PreferenceStore scoped to unitId and reads the stored PopIdleMode. If nothing has
     * been stored yet, as on first run, it returns the Builder's initial idle mode, which is
     * INVISIBLE by default.
     */
    public PopIdleMode getCurrentPopIdleMode(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context, unitId);
        // Uses the same key as setCurrentPopIdleMode; both must change together, or saved modes
        // can no longer be found.
        PopIdleMode popIdleMode = preferenceStore.get("pop-config-keep_pop_icon", PopIdleMode.class);
        if (popIdleMode == null) {
            popIdleMode = getInitialPopIdleMode();
        }

        return popIdleMode;
    }

    public String getFeedUnitId() {
        return feedUnitId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public long getIdleTimeInMillis() { return idleTimeInMillis; }

    public PopIdleMode getInitialPopIdleMode() { return initialPopIdleMode; }

    public SidePosition getInitialSidePosition() {
        return initialSidePosition;
    }

    /**
     * Returns a new CardViewLauncher on each call, set to place feed content into the pop layout's
     * feedContainer view.
     */
    @Override
    public Launcher getLauncher() {
        CardViewLauncher launcher = new CardViewLauncher();
        launcher.setContainerId(R.id.feedContainer);
        return launcher;
    }

    public PedometerConfig getPedometerConfig() {
        return pedometerConfig;
    }

    public Class<? extends PopAdMessageView> getPopAdMessageViewClass() {
        return popAdMessageViewClass;
    }

    public Class<? extends PopAnonymousMessageView> getPopAnonymousMessageViewClass() {
        return popAnonymousMessageViewClass;
    }

    public Class<? extends PopArticleMessageView> getPopArticleMessageViewClass() {
        return popArticleMessageViewClass;
    }

    public Class<? extends PopControlService> getPopControlServiceClass() {
        return popControlServiceClass;
    }

    public String getPopExitUnitId() { return popExitUnitId; }

    public Class<? extends PopFeedbackHandler> getPopFeedbackHandlerClass() { return popFeedbackHandlerClass; }

    public Class<? extends PopMenu> getPopIconClass() {
        return popIconClass;
    }

    public PopMode getPopMode() {
        return popMode;
    }

    /**
     * When no notification config was given, builds one whose small icon is the app's own icon
     * from ApplicationInfo, so the foreground notification still has a small icon. This default is
     * rebuilt on every call and not cached.
     */
    public PopNotificationConfig getPopNotificationConfig(Context context) {
        if (popNotificationConfig == null) {
            return new PopNotificationConfig.Builder(context)
                    .smallIconResId(context.getApplicationInfo().icon)
                    .build();
        }

        return popNotificationConfig;
    }

    public Class<? extends PopUtilityLayoutHandler> getPopUtilityLayoutHandlerClass() {
        return popUtilityLayoutHandlerClass;
    }

    public PottoConfig getPottoConfig() {
        return pottoConfig;
    }

    public long getPreviewIntervalInMillis() {
        return previewIntervalInMillis;
    }

    public int getRemovePreviewIconResId() {
        return removePreviewIconResId;
    }

    public int getRewardReadyIconResId() {
        return rewardReadyIconResId;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    /**
     * Called through the UnitConfig contract; starts the pop session for this unit with this
     * config.
     */
    @Override
    public void onInitialized(Context context) {
        BuzzAdPop.startSession(context, this);
    }

    /**
     * Saves the mode in this unit's PreferenceStore, so later getCurrentPopIdleMode calls return
     * it instead of the initial mode.
     */
    public void setCurrentPopIdleMode(Context context, PopIdleMode popIdleMode) {
        new PreferenceStore(context, unitId).set("pop-config-keep_pop_icon", popIdleMode);
    }

    /**
     * There are three outcomes. If feedUnitId is set and a FeedConfig is registered for it, a new
     * FeedConfig copies that feed's units, adapters and styling, but takes the header adapter,
     * toolbar holder and articlesEnabled from this PopConfig. If feedUnitId is null or nothing is
     * registered for it, the deprecated feedConfig is returned as is when present. Otherwise a
     * default is built with the pop toolbar holder, the pop header adapter and articles on, and
     * the toolbar and header classes set on the Builder are ignored.
     */
    public FeedConfig buildFeedConfig(Context context) {
        if (feedUnitId != null) {
            // Looked up in the base SDK's config by feed unit id and type. A null result means no
            // feed unit with that id is registered, and the code falls through to the feedConfig
            // fallback.
            FeedConfig feedConfigByFeedUnitId = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(feedUnitId, FeedConfig.class);

            // Keyed by the pop's unitId, not feedUnitId, so the result belongs to this pop unit
            // while borrowing the feed unit's settings.
            FeedConfig.Builder builder = new FeedConfig.Builder(context, unitId);

            if (feedConfigByFeedUnitId != null) {
                // Adapter and feedback handler classes are found by building an instance from the
                // source config and taking its class, so each call constructs those objects.
                builder.bannerUnitId(feedConfigByFeedUnitId.getBannerUnitId())
                        .bottomSheetUnitId(feedConfigByFeedUnitId.getBottomSheetUnitId())
                        .exitInterstitialUnitId(feedConfigByFeedUnitId.getExitInterstitialUnitId())
                        .adsAdapterClass(feedConfigByFeedUnitId.buildAdsAdapter().getClass())
                        .cpsAdsAdapterClass(feedConfigByFeedUnitId.buildCpsAdsAdapter().getClass())
                        .articlesAdapterClass(feedConfigByFeedUnitId.buildArticlesAdapter().getClass())
                        .feedHeaderViewAdapterClass(feedHeaderViewAdapterClass)
                        .feedToolbarHolderClass(feedToolbarHolderClass)
                        .feedFeedbackHandlerClass(feedConfigByFeedUnitId.buildFeedFeedbackHandler().getClass())
                        .articlesEnabled(articlesEnabled)
                        .autoLoadingEnabled(feedConfigByFeedUnitId.isAutoLoadingEnabled())
                        .imageTypeEnabled(feedConfigByFeedUnitId.isImageTypeEnabled())
                        .htmlTypeEnabled(feedConfigByFeedUnitId.isHtmlTypeEnabled())
                        .tabUiEnabled(feedConfigByFeedUnitId.isTabUiEnabled())
                        .filterUiEnabled(feedConfigByFeedUnitId.isFilterUiEnabled())
                        .closeToastEnabled(feedConfigByFeedUnitId.isCloseToastEnabled())
                        .profileBannerEnabled(feedConfigByFeedUnitId.isProfileBannerEnabled())
                        .articleCategories(feedConfigByFeedUnitId.getArticleCategories())
                        .separatorHeight(feedConfigByFeedUnitId.getSeparatorHeight())
                        .separatorColor(feedConfigByFeedUnitId.getSeparatorColor())
                        .separatorColorResId(feedConfigByFeedUnitId.getSeparatorColorResId())
                        .separatorHorizontalMargin(feedConfigByFeedUnitId.getSeparatorHorizontalMargin())
                        .tabBackgroundResId(feedConfigByFeedUnitId.getTabBackgroundResId())
                        .tabSelectedColor(feedConfigByFeedUnitId.getTabSelectedColor())
                        .tabDefaultColor(feedConfigByFeedUnitId.getTabDefaultColor())
                        .filterTextSelectedColor(feedConfigByFeedUnitId.getFilterTextSelectedColor())
                        .filterTextDefaultColor(feedConfigByFeedUnitId.getFilterTextDefaultColor())
                        .filterBackgroundSelectedColor(feedConfigByFeedUnitId.getFilterBackgroundSelectedColor())
                        .filterBackgroundDefaultColor(feedConfigByFeedUnitId.getFilterBackgroundDefaultColor());

                // Copied only when present, so a null array leaves the builder's own default in
                // place.
                if (feedConfigByFeedUnitId.getTabTextArray() != null) {
                    builder.tabTextArray(feedConfigByFeedUnitId.getTabTextArray());
                }

                // The error view holder class is likewise copied only when the source config
                // builds one.
                FeedErrorViewHolder feedErrorViewHolder = feedConfigByFeedUnitId.buildFeedErrorViewHolder();
                if (feedErrorViewHolder != null) {
                    builder.feedErrorViewHolderClass(feedErrorViewHolder.getClass());
                }

                return builder.build();
            }
        }

        // For example, a Builder with neither feedUnitId nor feedConfig set lands here and gets
        // DefaultPopToolbarHolder, not the Builder's DefaultFeedToolbarHolder default.
        return feedConfig != null ?
                feedConfig :
                new FeedConfig.Builder(context, unitId)
                        .feedToolbarHolderClass(DefaultPopToolbarHolder.class)
                        .feedHeaderViewAdapterClass(DefaultPopHeaderViewAdapter.class)
                        .articlesEnabled(true)
                        .build();
    }

    /**
     * Which kind of pop this config drives; the Builder defaults to DEFAULT.
     */
    public enum PopMode {
        DEFAULT,
        PEDOMETER_POP
    }

    /**
     * The idle mode kept per unit; the Builder's initial value is INVISIBLE.
     */
    public enum PopIdleMode {
        TRANSLUCENT,
        INVISIBLE
    }

    /**
     * Collects pop settings with defaults and produces a PopConfig whose fields are final. Every
     * setter returns the builder, so calls can be chained.
     */
    public static class Builder {
        /**
         * The only value that must be passed in; everything else starts from the defaults below or
         * from null.
         */
        private final String unitId;

        private PopMode popMode = PopMode.DEFAULT;
        private int iconResId = R.drawable.bz_default_pop_icon;
        private int rewardReadyIconResId = R.drawable.benefit_pop_reward_ready_icon_selector;
        private Class<? extends PopControlService> controlServiceClass = DefaultPopControlService.class;
        private long previewIntervalInMillis = DEFAULT_PREVIEW_INTERVAL_IN_MILLIS;
        /**
         * Default idle time of 5,000 ms, which is five seconds.
         */
        private long idleTimeInMillis = 5000L;
        private SidePosition initialSidePosition = new SidePosition(DEFAULT_SIDE, 0.6f);
        private Class<? extends PopAdMessageView> popAdMessageViewClass = DefaultPopAdMessageView.class;
        private Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass = DefaultPopAnonymousMessageView.class;
        private Class<? extends PopArticleMessageView> popArticleMessageViewClass = DefaultPopArticleMessageView.class;
        private Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass = DefaultPopUtilityLayoutHandler.class;
        private FeedConfig feedConfig;
        private String feedUnitId;

        /**
         * Used only when buildFeedConfig copies from a registered feed unit; the fallback default
         * feed uses DefaultPopToolbarHolder instead.
         */
        private Class<? extends FeedToolbarHolder> feedToolbarHolderClass = DefaultFeedToolbarHolder.class;
        /**
         * Has no default: it stays null unless set, and that null is passed on when
         * buildFeedConfig copies from a registered feed unit.
         */
        private Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass;
        private boolean articlesEnabled = true;
        private PopIdleMode initialPopIdleMode = PopIdleMode.INVISIBLE;
        /**
         * Left null unless set; PopConfig.getPopNotificationConfig supplies a default in that
         * case.
         */
        private PopNotificationConfig popNotificationConfig;
        private PottoConfig pottoConfig;
        private PedometerConfig pedometerConfig;
        private String popExitUnitId;
        private Class<? extends PopFeedbackHandler> popFeedbackHandlerClass = DefaultPopFeedbackHandler.class;
        /**
         * Defaults to PopMenu itself rather than a subclass.
         */
        private Class<? extends PopMenu> popIconClass = PopMenu.class;

        /**
         * Only unitId is kept; every other value comes from the field defaults until a setter
         * changes it.
         */
        public Builder(Context context, String unitId) {
            context = context.getApplicationContext();
            this.unitId = unitId;
        }

        public Builder articlesEnabled(boolean articlesEnabled) {
            this.articlesEnabled = articlesEnabled;
            return this;
        }

        /**
         * Passes every collected value through in the constructor's parameter order. The
         * remove-preview icon is always the fixed bz_remove_pop_icon drawable, and values that
         * were never set, such as feedUnitId, pottoConfig or popExitUnitId, arrive as null.
         */
        public PopConfig build() {
            return new PopConfig(
                    unitId,
                    popMode,
                    iconResId,
                    R.drawable.bz_remove_pop_icon,
                    rewardReadyIconResId,
                    controlServiceClass,
                    previewIntervalInMillis,
                    idleTimeInMillis,
                    initialSidePosition,
                    popAdMessageViewClass,
                    popAnonymousMessageViewClass,
                    popArticleMessageViewClass,
                    popUtilityLayoutHandlerClass,
                    feedUnitId,
                    feedConfig,
                    feedToolbarHolderClass,
                    feedHeaderViewAdapterClass,
                    articlesEnabled,
                    initialPopIdleMode,
                    popNotificationConfig,
                    pottoConfig,
                    pedometerConfig,
                    popExitUnitId,
                    popFeedbackHandlerClass,
                    popIconClass);
        }

        public Builder controlService(Class<? extends PopControlService> controlServiceClass) {
            this.controlServiceClass = controlServiceClass;
            return this;
        }

        /**
         * Used only when feedUnitId is null or resolves to no registered FeedConfig; see
         * buildFeedConfig.
         */
        @Deprecated
        public Builder feedConfig(FeedConfig feedConfig) {
            this.feedConfig = feedConfig;
            return this;
        }

        public Builder feedHeaderViewAdapterClass(Class<? extends FeedHeaderViewAdapter> feedHeaderViewAdapterClass) {
            this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
            return this;
        }

        public Builder feedToolbarHolderClass(Class<? extends FeedToolbarHolder> feedToolbarHolderClass) {
            this.feedToolbarHolderClass = feedToolbarHolderClass;
            return this;
        }

        /**
         * Takes priority over feedConfig in buildFeedConfig when the id resolves to a registered
         * FeedConfig.
         */
        public Builder feedUnitId(String feedUnitId) {
            this.feedUnitId = feedUnitId;
            return this;
        }

        public Builder iconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder idleTimeInMillis(long idleTimeInMillis) {
            this.idleTimeInMillis = idleTimeInMillis;
            return this;
        }

        /**
         * Only the fallback for getCurrentPopIdleMode; a mode already stored for the unit wins
         * over it.
         */
        public Builder initialPopIdleMode(PopIdleMode initialPopIdleMode) {
            this.initialPopIdleMode = initialPopIdleMode;
            return this;
        }

        public Builder initialSidePosition(SidePosition initialSidePosition) {
            this.initialSidePosition = initialSidePosition;
            return this;
        }

        public Builder pedometerConfig(PedometerConfig pedometerConfig) {
            this.pedometerConfig = pedometerConfig;
            return this;
        }

        public Builder popAdMessageViewClass(Class<? extends PopAdMessageView> popAdMessageViewClass) {
            this.popAdMessageViewClass = popAdMessageViewClass;
            return this;
        }

        public Builder popAnonymousMessageViewClass(Class<? extends PopAnonymousMessageView> popAnonymousMessageViewClass) {
            this.popAnonymousMessageViewClass = popAnonymousMessageViewClass;
            return this;
        }

        public Builder popArticleMessageViewClass(Class<? extends PopArticleMessageView> popArticleMessageViewClass) {
            this.popArticleMessageViewClass = popArticleMessageViewClass;
            return this;
        }

        public Builder popExitUnitId(String popExitUnitId) {
            this.popExitUnitId = popExitUnitId;
            return this;
        }

        public Builder popFeedbackHandlerClass(Class<? extends PopFeedbackHandler> popFeedbackHandlerClass) {
            this.popFeedbackHandlerClass = popFeedbackHandlerClass;
            return this;
        }

        public Builder popIconClass(Class<? extends PopMenu> popIconClass) {
            this.popIconClass = popIconClass;
            return this;
        }

        public Builder popMode(PopMode popMode) {
            this.popMode = popMode;
            return this;
        }

        public Builder popNotificationConfig(PopNotificationConfig popNotificationConfig) {
            this.popNotificationConfig = popNotificationConfig;
            return this;
        }

        public Builder popUtilityLayoutHandlerClass(Class<? extends PopUtilityLayoutHandler> popUtilityLayoutHandlerClass) {
            this.popUtilityLayoutHandlerClass = popUtilityLayoutHandlerClass;
            return this;
        }

        public Builder pottoConfig(PottoConfig pottoConfig) {
            this.pottoConfig = pottoConfig;
            return this;
        }

        /**
         * Overrides the 30-minute DEFAULT_PREVIEW_INTERVAL_IN_MILLIS.
         */
        public Builder previewIntervalInMillis(long previewIntervalInMillis) {
            this.previewIntervalInMillis = previewIntervalInMillis;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder rewardReadyIconResId(int rewardReadyIconResId) {
            this.rewardReadyIconResId = rewardReadyIconResId;
            return this;
        }

    }

}
