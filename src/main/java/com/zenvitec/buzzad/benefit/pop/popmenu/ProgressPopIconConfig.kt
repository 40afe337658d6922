/*
 * Holds the look of a circular progress pop icon: the default text, the colors and the drawable
 * resources. Values are collected in a Builder whose setters each return the builder, so calls can
 * be chained. build() copies the builder's fields into an immutable config. Default colors are
 * resolved from the Context passed to the Builder, once, when the Builder is created.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu

import android.content.Context

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.zenvitec.buzzad.benefit.pop.R

/**
 * The primary constructor is private, so instances come only from Builder.build().
 */
class ProgressPopIconConfig private constructor(
        val defaultText: String,
        @ColorInt val progressColor: Int,
        @ColorInt val progressGuideColor: Int,
        @DrawableRes val rewardIconResId: Int?,
        @DrawableRes val defaultIconResId: Int,
        @ColorInt val defaultIconTintColor: Int,
        @ColorInt val backgroundColor: Int,
        @ColorInt val textColor: Int) {

    /**
     * Properties have private setters, so they change only through the chainable methods below.
     */
    class Builder(context: Context) {
        var defaultText: String = ""
            private set
        @ColorInt var progressColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set
        @ColorInt var progressGuideColor: Int = ContextCompat.getColor(context, android.R.color.transparent)
            private set
        /**
         * When this is null, init sets no resource on the reward image view.
         */
        @DrawableRes var rewardIconResId: Int? = null
            private set
        @DrawableRes var defaultIconResId: Int = com.zenvitec.buzzad.benefit.pop.R.drawable.benefit_pop_ic_default_pedometer_step
            private set
        @ColorInt var defaultIconTintColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set
        @ColorInt var backgroundColor: Int = ContextCompat.getColor(context, R.color.bz_pop_icon_pedometer_bg_color)
            private set
        @ColorInt var textColor: Int = ContextCompat.getColor(context, android.R.color.white)
            private set

        /**
         * background color for the circle progress view
         */
        fun backgroundColor(backgroundColor: Int) = apply { this.backgroundColor = backgroundColor }

        /**
         * Takes a snapshot of the builder's current values, so later builder calls do not change a
         * config that is already built.
         */
        fun build() = ProgressPopIconConfig(this)

        /**
         * icon resource to be displayed when progress is not reached it's goal
         */
        fun defaultIconResId(defaultIconResId: Int) = apply { this.defaultIconResId = defaultIconResId }

        /**
         * tint color for defaultIconResId
         */
        fun defaultIconTintColor(defaultIconTintColor: Int) = apply { this.defaultIconTintColor = defaultIconTintColor }

        fun defaultText(defaultText: String) = apply { this.defaultText = defaultText }

        /**
         * color for progress
         */
        fun progressColor(@ColorInt progressColorResId: Int) = apply { this.progressColor = progressColorResId }

        /**
         * color for progress guide
         */
        fun progressGuideColor(@ColorInt progressGuideColor: Int) = apply { this.progressGuideColor = progressGuideColor }

        /**
         * icon resource to be displayed when progress is reached it's goal
         */
        @Deprecated(message = "Please use zenvitecRewardIcon attribute in AppTheme to set reward icon")
        fun rewardIconResId(rewardIconResId: Int) = apply { this.rewardIconResId = rewardIconResId }

        /**
         * text color for progress text
         */
        fun textColor(textColor: Int) = apply { this.textColor = textColor }
    }

    /**
     * Passes the builder fields to the primary constructor by position. The order must match the
     * parameter list, because most parameters are Int and a swap would still compile.
     */
    private constructor(builder: Builder) : this(
            builder.defaultText,
            builder.progressColor,
            builder.progressGuideColor,
            builder.rewardIconResId,
            builder.defaultIconResId,
            builder.defaultIconTintColor,
            builder.backgroundColor,
            builder.textColor
    )
}
