/*
 * Draws a circular progress icon straight onto this view's own canvas. init applies a
 * ProgressPopIconConfig to the progress renderer, the image holders and the text paint. onLayout
 * sizes the progress renderer and captures the image drawables. setProgressPopIconParams stores
 * the values and invalidates, and onDraw then picks the reward or the progress rendering. init has
 * to run before layout so that the captured drawables hold the configured images.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView

class ProgressPopIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private lateinit var drawableRewardIcon: Drawable
    private lateinit var drawableDefaultIcon: Drawable

    private var progressPopIconParams: ProgressPopIconParams? = null

    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_size)
    private val textSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_font_size)
    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_image_size)

    /**
     * Anchors the text at the icon's center. The paint's CENTER alignment handles x, and
     * drawProgressState adjusts y.
     */
    private val textX = iconSize / 2
    private val textY = iconSize / 2

    /**
     * These views are not added as children here; they hold drawables and render progress onto
     * this view's canvas.
     */
    private val imageViewRewardIcon = RewardIconView(context)
    private val imageViewDefaultIcon = ImageView(context)
    private val progressView = BuzzCircleProgressView(context)
    private val textPaint = Paint()

    /**
     * Sets progress to maxProgress whatever the actual value is; for example, 12 of max 10 draws a
     * full ring under the reward icon.
     */
    private fun drawRewardState(canvas: Canvas, progressPopIconParams: ProgressPopIconParams) {
        progressView.setProgressSettings(0, progressPopIconParams.maxProgress)
        progressView.setProgress(progressPopIconParams.maxProgress)
        progressView.draw(canvas)
        drawCenteredIcon(drawableRewardIcon, canvas)
    }

    private fun drawProgressState(canvas: Canvas, progressPopIconParams: ProgressPopIconParams) {
        progressView.setProgressSettings(0, progressPopIconParams.maxProgress)
        progressView.setProgress(progressPopIconParams.progress)
        progressView.draw(canvas)
        if (progressPopIconParams.text.isEmpty()) {
            drawCenteredIcon(drawableDefaultIcon, canvas)
        } else {
            // Ascent is negative and descent is positive, so subtracting half their sum moves the
            // baseline down and centers the glyphs vertically. For example, ascent -30 and descent
            // 8 give textY + 11.
            canvas.drawText(progressPopIconParams.text, textX.toFloat(), textY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        }
    }

    fun init(progressPopIconConfig: ProgressPopIconConfig) {
        val params = LayoutParams(imageSize, imageSize)
        imageViewRewardIcon.layoutParams = params
        progressPopIconConfig.rewardIconResId?.let {
            imageViewRewardIcon.setImageResource(it)
        }
        imageViewDefaultIcon.layoutParams = params
        imageViewDefaultIcon.setImageResource(progressPopIconConfig.defaultIconResId)
        imageViewDefaultIcon.setColorFilter(progressPopIconConfig.defaultIconTintColor)
        progressView.setProgressBackgroundColor(progressPopIconConfig.backgroundColor)
        progressView.setProgressColor(progressPopIconConfig.progressColor, progressPopIconConfig.progressGuideColor)
        progressPopIconConfig.defaultText

        textPaint.color = progressPopIconConfig.textColor
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize.toFloat()
        textPaint.textAlign = Paint.Align.CENTER
    }

    /**
     * Nothing is drawn until params are set.
     */
    override fun onDraw(canvas: Canvas?) {
        progressPopIconParams?.let {
            canvas?.let { canvas ->
                if (it.isRewardable) {
                    drawRewardState(canvas, it)
                } else {
                    drawProgressState(canvas, it)
                }
            }
            super.onDraw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The progress renderer is laid out here as an iconSize square at the origin. The
        // drawables read here reflect the images that init set.
        progressView.layout(0, 0, iconSize, iconSize)
        drawableRewardIcon = imageViewRewardIcon.drawable
        drawableDefaultIcon = imageViewDefaultIcon.drawable
    }

    fun setProgressPopIconParams(progressPopIconParams: ProgressPopIconParams) {
        this.progressPopIconParams = progressPopIconParams
        invalidate()
    }

    private fun drawCenteredIcon(drawable: Drawable, canvas: Canvas) {
        drawable.setBounds(0, 0, imageSize, imageSize)
        // Centers the image inside the icon; for example, iconSize 48 and imageSize 24 give an
        // offset of 12.
        val offset = (iconSize - imageSize) / 2f
        canvas.apply {
            save()
            translate(offset, offset)
            drawable.draw(canvas)
            translate(-offset, -offset)
            restore()
        }
    }

}
