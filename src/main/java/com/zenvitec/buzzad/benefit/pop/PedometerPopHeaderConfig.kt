/*
 * Holds the colors, drawable ids and texts for a pedometer pop header, built through a nested
 * fluent Builder. The constructor is private, so an instance can only come from Builder.build,
 * which passes the builder's current values in constructor order. The builder sets its defaults
 * from the given context's resources when it is created. Each setter method replaces one value and
 * returns the same builder, so calls can be chained before build.
 */
package com.zenvitec.buzzad.benefit.pop

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * The description fields are nullable here, but build always passes the builder's non-null
 * Strings.
 */
class PedometerPopHeaderConfig private constructor(
        @field:ColorInt
        val progressChartColor: Int,
        @field:ColorInt
        val progressChartGuideColor: Int,
        @field:DrawableRes
        val progressIconResId: Int,
        @field:DrawableRes
        val descriptionIconResId: Int,
        @param:DrawableRes
        val dashboardBoundaryImageResId: Int,
        val stepCountDescription: String?,
        val inProgressDescription: String?,
        val rewardableDescription: String?
) {

    /**
     * Because this is a data class whose only constructor property is context, equals, hashCode
     * and toString use context alone. Two builders with the same context compare equal even if
     * their other values differ.
     */
    data class Builder(val context: Context) {
        /**
         * The colors and strings are resolved from context when the Builder is created, so context
         * must be able to load these resources at that point.
         */
        @ColorInt
        var progressChartColor: Int = ContextCompat.getColor(context, R.color.bz_circle_progress_view_progress)
            /**
             * A private setter means the fluent methods below are the only way to change this
             * value from outside.
             */
            private set

        @ColorInt
        var progressChartGuideColor: Int = ContextCompat.getColor(context, R.color.bz_circle_progress_view_guide)
            private set

        @DrawableRes
        var progressIconResId: Int = R.drawable.bz_pop_ic_pedometer_stat
            private set

        @DrawableRes
        var descriptionIconResId: Int = R.drawable.bz_pop_ic_pedometer_run
            private set

        /**
         * Unlike the other drawable ids, this one has no resource default. It stays 0 unless
         * boundaryImageResId is called, and build passes it on as given.
         */
        @DrawableRes
        var boundaryImageResId: Int = 0
            private set

        var stepCountDescription: String = context.getString(R.string.pop_pedometer_dashboard_today_steps)
            private set

        var inProgressDescription: String = context.getString(R.string.pop_pedometer_dashboard_inprogress_description)
            private set

        var rewardableDescription: String = context.getString(R.string.pop_pedometer_dashboard_rewardable_description)
            private set

        fun progressChartColor(@ColorInt pedometerDashboardProgressChartColor: Int): Builder {
            progressChartColor = pedometerDashboardProgressChartColor
            return this
        }

        fun progressChartGuideColor(@ColorInt pedometerDashboardProgressChartGuideColor: Int): Builder {
            progressChartGuideColor = pedometerDashboardProgressChartGuideColor
            return this
        }

        fun progressIconResId(@DrawableRes progressIconResId: Int): Builder {
            this.progressIconResId = progressIconResId
            return this
        }

        fun descriptionIconResId(@DrawableRes descriptionIconResId: Int): Builder {
            this.descriptionIconResId = descriptionIconResId
            return this
        }

        /**
         * The value is stored as boundaryImageResId here but becomes dashboardBoundaryImageResId
         * in the built config.
         */
        fun boundaryImageResId(@DrawableRes boundaryImageResId: Int): Builder {
            this.boundaryImageResId = boundaryImageResId
            return this
        }

        fun stepCountDescription(stepCountDescription: String): Builder {
            this.stepCountDescription = stepCountDescription
            return this
        }

        fun inProgressDescription(inProgressDescription: String): Builder {
            this.inProgressDescription = inProgressDescription
            return this
        }

        fun rewardableDescription(rewardableDescription: String): Builder {
            this.rewardableDescription = rewardableDescription
            return this
        }

        /**
         * build copies the current values into a new config, so changing the builder later leaves
         * configs already built unchanged. Calling build again gives a separate instance.
         */
        fun build(): PedometerPopHeaderConfig {
            return PedometerPopHeaderConfig(
                    progressChartColor,
                    progressChartGuideColor,
                    progressIconResId,
                    descriptionIconResId,
                    boundaryImageResId,
                    stepCountDescription,
                    inProgressDescription,
                    rewardableDescription)
        }
    }
}
