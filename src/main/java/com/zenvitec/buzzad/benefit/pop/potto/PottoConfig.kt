/*
 * Holds the settings for one Potto unit: a title string resource, a placeholder class and a
 * tutorial address. Both constructors are private, so a config can only come from Builder. As a
 * UnitConfig it supplies no launcher and does nothing on initialization.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context

import com.zenvitec.buzzad.benefit.UnitConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.potto.customization.DefaultPottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.presentation.Launcher

class PottoConfig private constructor(
    override val unitId: String,
    val titleResId: Int,
    val placeHolderClass: Class<out PottoPlaceHolder>,
    val tutorialUrl: String
) : UnitConfig {
    private constructor(builder: Builder) : this(
        builder.unitId,
        builder.titleResId,
        builder.placeHolderClass,
        builder.tutorialUrl
    )

    /**
     * A getter rather than a stored field, so every read yields null.
     */
    override val launcher: Launcher?
        get() = null

    override fun onInitialized(context: Context) {
    }

    /**
     * Only unitId is required; the other three settings start from defaults. Each fluent method
     * overwrites one setting and returns the same Builder. build copies the current values, so
     * later builder calls leave an already built config unchanged.
     */
    class Builder(val unitId: String) {
        var titleResId: Int = R.string.pop_potto_title
            private set

        var placeHolderClass: Class<out PottoPlaceHolder> = DefaultPottoPlaceHolder::class.java
            private set

        var tutorialUrl: String = "https://tutorial.example/potto-tutorial/%ED%99%88"
            private set

        fun titleResId(titleResId: Int): Builder {
            this.titleResId = titleResId
            return this
        }

        fun placeHolderClass(placeHolderClass: Class<out PottoPlaceHolder>): Builder {
            this.placeHolderClass = placeHolderClass
            return this
        }

        fun tutorialUrl(tutorialUrl: String): Builder {
            this.tutorialUrl = tutorialUrl
            return this
        }

        fun build(): PottoConfig {
            return PottoConfig(this)
        }
    }
}
