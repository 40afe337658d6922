/*
 * Builds a text-based button whose background and text colours come from a styled colour variant
 * and corner radius. The constructor reads both attributes, recycles the TypedArray, then calls
 * setColorVariant. That method picks colours from ZenvitecTheme or fixed colour resources and asks
 * createRippleBackground for a drawable. The helper returns a RippleDrawable on API 21 and up, and
 * a StateListDrawable with a pressed state below that. Both read the cornerRadius field, so it
 * must be set before setColorVariant runs.
 */
package com.zenvitec.buzzad.benefit.presentation.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme

class ZenvitecButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var colorVariant: Int = 0
    private var cornerRadius: Float = 0f

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ZenvitecButton,
            0, 0
        )

        try {
            // A missing attribute gives 0, the primary-tinted variant. The radius falls back to
            // the bzv_corner_radius_8 dimension.
            colorVariant = typedArray.getInteger(R.styleable.ZenvitecButton_zenvitecColorVariant, 0)
            cornerRadius = typedArray.getDimension(
                R.styleable.ZenvitecButton_zenvitecCornerRadius,
                typedArray.resources.getDimension(R.dimen.bzv_corner_radius_8)
            )
        } finally {
            // Placed in finally so the TypedArray is released even when a read throws.
            typedArray.recycle()
        }

        setColorVariant(colorVariant)
    }

    private fun setColorVariant(colorVariant: Int) {
        val theme = ZenvitecTheme()

        // Only 0 and 1 are handled; any other value leaves the background and text colour as the
        // inherited style set them.
        when (colorVariant) {
            0 -> {
                val defaultBackgroundColor = theme.getZenvitecColorPrimaryLightest(context)
                val pressedBackgroundColor = theme.getZenvitecColorPrimaryLighter(context)
                val rippleColor = ContextCompat.getColor(context, R.color.bz_background_overlay_pressed)

                background = createRippleBackground(
                    defaultBackgroundColor,
                    pressedBackgroundColor,
                    rippleColor,
                )

                val defaultTextColor = theme.getZenvitecColorPrimary(context)
                val pressedTextColor = theme.getZenvitecColorPrimaryDark(context)

                // Text turns to the darker primary while pressed and uses the regular primary
                // otherwise.
                setTextColor(
                    createPressedColorStateList(defaultTextColor, pressedTextColor)
                )
            }

            1 -> {
                background = createRippleBackground(
                    ContextCompat.getColor(context, R.color.bz_background_overlay_lightest),
                    ContextCompat.getColor(context, R.color.bz_background_overlay_pressed),
                    ContextCompat.getColor(context, R.color.bz_background_overlay_pressed),
                )

                // This variant uses one fixed text colour, so pressing does not change the text.
                setTextColor(ContextCompat.getColor(context, R.color.bz_text_base))
            }
        }
    }

    private fun createRippleBackground(
        defaultColor: Int,
        pressedColor: Int,
        rippleColor: Int,
    ): Drawable {
        // RippleDrawable exists only from API 21 (Lollipop), so older devices get a plain
        // pressed/default swap without a ripple.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createRippleDrawable(defaultColor, pressedColor, rippleColor)
        } else {
            createStateListBackground(defaultColor, pressedColor)
        }
    }

    private fun createRippleDrawable(
        defaultColor: Int,
        pressedColor: Int,
        rippleColor: Int,
    ): Drawable {
        val contentDrawable = GradientDrawable().apply {
            setColor(defaultColor)
            setCornerRadius(cornerRadius)
        }

        // The mask gives the ripple the same rounded bounds as the content, so it does not spill
        // past the corners.
        val maskDrawable = GradientDrawable().apply {
            setColor(pressedColor)
            setCornerRadius(cornerRadius)
        }

        return RippleDrawable(
            ColorStateList.valueOf(rippleColor),
            contentDrawable,
            maskDrawable,
        )
    }

    private fun createStateListBackground(defaultColor: Int, pressedColor: Int): Drawable {
        val defaultDrawable = GradientDrawable().apply {
            setColor(defaultColor)
            setCornerRadius(cornerRadius)
        }

        val pressedDrawable = GradientDrawable().apply {
            setColor(pressedColor)
            setCornerRadius(cornerRadius)
        }

        return StateListDrawable().apply {
            // A StateListDrawable uses the first matching state, so the pressed entry must come
            // before the wildcard, which matches every state.
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
            addState(StateSet.WILD_CARD, defaultDrawable)
        }
    }

    private fun createPressedColorStateList(defaultColor: Int, pressedColor: Int): ColorStateList {
        return ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(-android.R.attr.state_pressed),
            ),
            intArrayOf(
                pressedColor,
                defaultColor,
            )
        )
    }

    companion object
}
