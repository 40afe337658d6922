/*
 * Defines the pedometer unit's settings as one immutable value built step by step. A Builder is
 * created with a Context and two unit ids. While it is being constructed, it fills every other
 * setting with a default taken from app resources (strings, colors and drawables). Each setter
 * replaces one default and returns the same Builder, so calls can be chained. build() passes the
 * Builder to a private secondary constructor, which copies every field in a fixed order into the
 * private primary constructor, so the Builder is the only way to create a config.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.UnitConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.presentation.Launcher

/**
 * Implements UnitConfig by supplying unitId, a null launcher and an empty init hook. The four
 * nullable fields (history unit id, intro unit id and both reward icon ids) stay null unless their
 * setter was called. The remaining fields always hold a value, either a default or one passed to a
 * setter.
 */
class PedometerConfig private constructor(
    override val unitId: String,
    val rewardUnitId: String,
    val pedometerMessageViewClass: Class<out PopPedometerMessageView>,
    val pedometerHistoryUnitId: String?,
    val pedometerIntroUnitId: String?,
    val tutorialUrl: String,
    val toolbarTitle: String,
    val introImageResId: Int,
    val introTitle: String,
    val introDescription: String,
    val switchThumbActiveColor: Int,
    val switchThumbInactiveColor: Int,
    val switchTrackInactiveColor: Int,
    val milestoneProgressColor: Int,
    val milestoneProgressGuideColor: Int,
    val milestoneRewardIconResId: Int?,
    val bottomSheetImageResId: Int,
    val bottomSheetSuccessString: String,
    val bottomSheetInProgressString: String,
    val popIconProgressColor: Int,
    val popIconProgressGuideColor: Int,
    val popIconRewardIconResId: Int?,
    val popIconBackgroundColor: Int,
    val popIconTextColor: Int,
    val rewardAvailableTextColor: Int,
    val rewardAvailableBackgroundResId: Int,
    val stepHistoryPrimaryColor: Int,
    val pedometerMessageViewVisibleThreshold: Float
) : UnitConfig {
    /**
     * A custom getter returns null on every read, so this unit supplies no Launcher of its own,
     * and readers of UnitConfig.launcher get null here.
     */
    override val launcher: Launcher?
        get() = null

    /**
     * Left empty: no setup runs when the unit is initialized, and the Context passed in is not
     * used.
     */
    override fun onInitialized(context: Context) {
    }

    /**
     * The Context is read only while the properties below are initialized, so every string and
     * color default is resolved once, when the Builder is created. A later change of locale or
     * theme does not update an existing Builder, and the built config does not keep the Context.
     */
    class Builder(val context: Context, val unitId: String, val rewardUnitId: String) {
        /**
         * Stores a Class object, not an instance; the setter accepts any subtype of
         * PopPedometerMessageView.
         */
        var pedometerMessageViewClass: Class<out PopPedometerMessageView> =
            DefaultPopPedometerMessageView::class.java
            /**
             * Each property is readable from outside but can only be written through its chained
             * setter method below. A plain assignment from outside the Builder does not compile.
             */
            private set
        /**
         * Null means not set. The setter takes a non-null String, so once a value is set, it
         * cannot be cleared back to null through the Builder.
         */
        var pedometerHistoryUnitId: String? = null
            private set
        var pedometerIntroUnitId: String? = null
            private set
        /**
         * The default is a fixed string constant, and the setter does not check that a replacement
         * is a well-formed URL.
         */
        var tutorialUrl: String = "https://docs.example/pop-pedometer-onboarding/"
            private set
        var toolbarTitle: String = context.getString(R.string.pop_pedometer_title)
            private set
        /**
         * Named introImageDrawableResId here, but the secondary constructor copies it into the
         * config field introImageResId.
         */
        var introImageDrawableResId = R.drawable.bz_bg_pop_pedometer_placeholder
            private set
        var introTitle: String = context.getString(R.string.pop_pedometer_activate)
            private set
        var introDescription: String = context.getString(R.string.pop_pedometer_activate_description)
            private set
        /**
         * ContextCompat.getColor resolves the resource to a color int now, so the config stores
         * color values rather than resource ids for every field not named ResId.
         */
        var switchThumbActiveColor = ContextCompat.getColor(context, R.color.bz_pop_switch_thumb_active)
            private set
        var switchThumbInactiveColor = ContextCompat.getColor(context, R.color.bz_pop_switch_thumb_inactive)
            private set
        var switchTrackInactiveColor = ContextCompat.getColor(context, R.color.bz_pop_switch_track_inactive)
            private set
        var milestoneProgressColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
            private set
        var milestoneProgressGuideColor = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
            private set
        /**
         * Stays null unless the deprecated setter below is called, which is the only way to assign
         * it.
         */
        var milestoneRewardIconResId: Int? = null
            private set
        var bottomSheetImageResId: Int = R.drawable.bz_bg_pop_pedometer_reward_placeholder
            private set
        var bottomSheetSuccessString: String = context.getString(R.string.pop_pedometer_dialog_success_description)
            private set
        var bottomSheetInProgressString: String = context.getString(R.string.pop_pedometer_dialog_todo_description)
            private set
        /**
         * The progress and text defaults use the framework white color rather than a library
         * resource, and the guide default uses the framework transparent color.
         */
        var popIconProgressColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set
        var popIconProgressGuideColor: Int = ContextCompat.getColor(context, android.R.color.transparent)
            private set
        var popIconRewardIconResId: Int? = null
            private set
        var popIconBackgroundColor: Int = ContextCompat.getColor(context, R.color.bz_pop_icon_pedometer_bg_color)
            private set
        var popIconTextColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set
        /**
         * rewardAvailableTextColor and stepHistoryPrimaryColor default to the same resource, so
         * they match until one of them is set.
         */
        var rewardAvailableTextColor: Int = ContextCompat.getColor(context, R.color.bzv_status_best)
            private set
        var rewardAvailableBackgroundResId: Int = R.drawable.benefit_pop_bg_reward_available
            private set
        var stepHistoryPrimaryColor: Int = ContextCompat.getColor(context, R.color.bzv_status_best)
            private set
        /**
         * The default is 100f. The setter accepts any Float with no range check, including
         * negative values and NaN.
         */
        var pedometerMessageViewVisibleThreshold = 100f
            private set

        /**
         * Each setter follows the same pattern: it overwrites one property and returns this.
         * Calling a setter twice keeps only the last value, for example threshold(50f) then
         * threshold(80f) leaves 80f.
         */
        fun pedometerMessageViewVisibleThreshold(pedometerMessageViewVisibleThreshold: Float): Builder {
            this.pedometerMessageViewVisibleThreshold = pedometerMessageViewVisibleThreshold
            return this
        }

        fun pedometerMessageViewClass(pedometerMessageViewClass: Class<out PopPedometerMessageView>): Builder {
            this.pedometerMessageViewClass = pedometerMessageViewClass
            return this
        }

        fun pedometerHistoryUnitId(pedometerHistoryUnitId: String): Builder {
            this.pedometerHistoryUnitId = pedometerHistoryUnitId
            return this
        }

        fun pedometerIntroUnitId(pedometerIntroUnitId: String): Builder {
            this.pedometerIntroUnitId = pedometerIntroUnitId
            return this
        }

        fun tutorialUrl(tutorialUrl: String): Builder {
            this.tutorialUrl = tutorialUrl
            return this
        }

        fun toolbarTitle(toolbarTitle: String): Builder {
            this.toolbarTitle = toolbarTitle
            return this
        }

        fun introImageDrawableResId(introImageDrawableResId: Int): Builder {
            this.introImageDrawableResId = introImageDrawableResId
            return this
        }

        fun introTitle(introTitle: String): Builder {
            this.introTitle = introTitle
            return this
        }

        fun introDescription(introDescription: String): Builder {
            this.introDescription = introDescription
            return this
        }

        fun switchThumbActiveColor(switchThumbActiveColor: Int): Builder {
            this.switchThumbActiveColor = switchThumbActiveColor
            return this
        }

        fun switchThumbInactiveColor(switchThumbInactiveColor: Int): Builder {
            this.switchThumbInactiveColor = switchThumbInactiveColor
            return this
        }

        fun switchTrackInactiveColor(switchTrackInactiveColor: Int): Builder {
            this.switchTrackInactiveColor = switchTrackInactiveColor
            return this
        }

        fun milestoneProgressColor(milestoneProgressColor: Int): Builder {
            this.milestoneProgressColor = milestoneProgressColor
            return this
        }

        fun milestoneProgressGuideColor(milestoneProgressGuideColor: Int): Builder {
            this.milestoneProgressGuideColor = milestoneProgressGuideColor
            return this
        }

        /**
         * @deprecated Please use zenvitecRewardIcon attribute in AppTheme to set reward icon
         */
        @Deprecated(message = "Please use zenvitecRewardIcon attribute in AppTheme to set reward icon")
        fun milestoneRewardIconResId(milestoneRewardIconResId: Int): Builder {
            // The deprecated setter still stores its value, and build() passes it into the config
            // like any other field.
            this.milestoneRewardIconResId = milestoneRewardIconResId
            return this
        }

        fun bottomSheetImageResId(bottomSheetImageResId: Int): Builder {
            this.bottomSheetImageResId = bottomSheetImageResId
            return this
        }

        fun bottomSheetSuccessString(bottomSheetSuccessString: String): Builder {
            this.bottomSheetSuccessString = bottomSheetSuccessString
            return this
        }

        fun bottomSheetInProgressString(bottomSheetInProgressString: String): Builder {
            this.bottomSheetInProgressString = bottomSheetInProgressString
            return this
        }

        fun popIconProgressColor(popIconProgressColor: Int): Builder {
            this.popIconProgressColor = popIconProgressColor
            return this
        }

        fun popIconProgressGuideColor(popIconProgressGuideColor: Int): Builder {
            this.popIconProgressGuideColor = popIconProgressGuideColor
            return this
        }

        /**
         * @deprecated Please use zenvitecRewardIcon attribute in AppTheme to set reward icon
         */
        @Deprecated(message = "Please use zenvitecRewardIcon attribute in AppTheme to set reward icon")
        fun popIconRewardIconResId(popIconRewardIconResId: Int): Builder {
            // Like the milestone icon setter, this still takes effect: the value reaches
            // popIconRewardIconResId in the built config.
            this.popIconRewardIconResId = popIconRewardIconResId
            return this
        }

        fun popIconBackgroundColor(popIconBackgroundColor: Int): Builder {
            this.popIconBackgroundColor = popIconBackgroundColor
            return this
        }

        fun popIconTextColor(popIconTextColor: Int): Builder {
            this.popIconTextColor = popIconTextColor
            return this
        }

        fun rewardAvailableTextColor(rewardAvailableTextColor: Int): Builder {
            this.rewardAvailableTextColor = rewardAvailableTextColor
            return this
        }

        fun rewardAvailableBackgroundResId(rewardAvailableBackgroundResId: Int): Builder {
            this.rewardAvailableBackgroundResId = rewardAvailableBackgroundResId
            return this
        }

        fun stepHistoryPrimaryColor(stepHistoryPrimaryColor: Int): Builder {
            this.stepHistoryPrimaryColor = stepHistoryPrimaryColor
            return this
        }

        /**
         * Each call creates a new PedometerConfig from the Builder's current values. The same
         * Builder can therefore be changed and built again without altering configs that were
         * already built.
         */
        fun build() = PedometerConfig(this)
    }

    /**
     * The arguments are passed by position, so their order must match the primary constructor's
     * parameter list exactly. Many neighboring parameters are Ints (colors and resource ids), so
     * swapping two of them would still compile but would put each value into the wrong field.
     */
    private constructor(builder: Builder) : this(
        builder.unitId,
        builder.rewardUnitId,
        builder.pedometerMessageViewClass,
        builder.pedometerHistoryUnitId,
        builder.pedometerIntroUnitId,
        builder.tutorialUrl,
        builder.toolbarTitle,
        builder.introImageDrawableResId,
        builder.introTitle,
        builder.introDescription,
        builder.switchThumbActiveColor,
        builder.switchThumbInactiveColor,
        builder.switchTrackInactiveColor,
        builder.milestoneProgressColor,
        builder.milestoneProgressGuideColor,
        builder.milestoneRewardIconResId,
        builder.bottomSheetImageResId,
        builder.bottomSheetSuccessString,
        builder.bottomSheetInProgressString,
        builder.popIconProgressColor,
        builder.popIconProgressGuideColor,
        builder.popIconRewardIconResId,
        builder.popIconBackgroundColor,
        builder.popIconTextColor,
        builder.rewardAvailableTextColor,
        builder.rewardAvailableBackgroundResId,
        builder.stepHistoryPrimaryColor,
        builder.pedometerMessageViewVisibleThreshold
    )
}
