/*
 * Draws a square pop icon of iconSize pixels in one of two modes chosen at each draw: a full ring
 * with a coin image centered, or a ring filled to the current progress with the step count
 * centered. setPedometerPopIconParams stores the params, pushes the config's icon and colors into
 * the helper views and the text paint, then invalidates so onDraw runs again. The ring and icon
 * views are drawn by hand onto this view's canvas. onLayout sizes the ring and takes the icon's
 * current drawable, which reward mode needs before it can draw.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.extension.toFormattedNumberString
import com.zenvitec.buzzad.benefit.presentation.theme.RewardIconView
import com.zenvitec.buzzresource.BuzzCircleProgressView

class PedometerPopIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_size)
    private val fontSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_font_size)
    private val imageSize = context.resources.getDimensionPixelSize(R.dimen.bz_pop_icon_image_size)
    /**
     * Integer halves, so an odd iconSize such as 101 puts the text center at 50.
     */
    private val textCenterX = iconSize / 2
    private val textCenterY = iconSize / 2

    private val imageViewIcon = RewardIconView(context)
    private val circleProgressView = BuzzCircleProgressView(context)

    private val paint = Paint()

    /**
     * Null until the first setPedometerPopIconParams call; while it is null, onDraw draws no ring,
     * icon or count.
     */
    private var params: PedometerPopIconParams? = null

    /**
     * Taken from imageViewIcon in onLayout, so an icon resource applied after the last layout
     * reaches the canvas only after the next layout.
     */
    private lateinit var coinIconDrawable: Drawable

    fun setPedometerPopIconParams(pedometerPopIconParams: PedometerPopIconParams) {
        this.params = pedometerPopIconParams
        applyConfig(pedometerPopIconParams.pedometerConfig)
        invalidate()
    }

    private fun applyConfig(pedometerConfig: PedometerConfig) {
        // A null resource id leaves whatever image the icon view already holds.
        pedometerConfig.popIconRewardIconResId?.let { imageViewIcon.setImageResource(it) }
        circleProgressView.setProgressBackgroundColor(pedometerConfig.popIconBackgroundColor)
        circleProgressView.setProgressColor(pedometerConfig.popIconProgressColor, pedometerConfig.popIconProgressGuideColor)
        paint.color = pedometerConfig.popIconTextColor
    }

    init {
        // A layout skips its own onDraw unless told otherwise; this view draws the ring and count there.
        setWillNotDraw(false)
        imageViewIcon.layoutParams = LayoutParams(imageSize, imageSize)

        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.isAntiAlias = true
        paint.textSize = fontSize.toFloat()
        paint.textAlign = Paint.Align.CENTER
    }

    private fun drawRewardIcon(canvas: Canvas, params: PedometerPopIconParams) {
        // Progress is set to the maximum so the ring is drawn full in reward mode.
        circleProgressView.setProgressSettings(0, params.maxProgress)
        circleProgressView.progress = params.maxProgress
        circleProgressView.draw(canvas)

        coinIconDrawable.setBounds(0, 0, imageSize, imageSize)
        // Centers the image in the icon: with iconSize 100 and imageSize 60 the shift is 20, so
        // the image spans 20 to 80 on both axes.
        val translation = (iconSize - imageSize) / 2f
        canvas.save()
        canvas.translate(translation, translation)
        coinIconDrawable.draw(canvas)
        canvas.translate(-translation, -translation)
        canvas.restore()
    }

    private fun drawStepCount(canvas: Canvas, params: PedometerPopIconParams) {
        circleProgressView.setProgressSettings(0, params.maxProgress)
        circleProgressView.progress = params.progress
        circleProgressView.draw(canvas)

        // The baseline is moved off the center by half of ascent plus descent so the glyphs sit
        // vertically centered: with ascent -30 and descent 8 at center 50, the baseline lands at
        // 61.
        canvas.drawText(params.step.toFormattedNumberString(), textCenterX.toFloat(),
                textCenterY - (paint.descent() + paint.ascent()) / 2,
                paint)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The ring is laid out by hand to the icon square so that its draw into this canvas fills
        // 0 to iconSize.
        circleProgressView.layout(0, 0, iconSize, iconSize)
        coinIconDrawable = imageViewIcon.drawable
    }

    override fun onDraw(canvas: Canvas?) {
        params?.let {
            if (canvas != null) {
                if (it.isRewardable) {
                    drawRewardIcon(canvas, it)
                }
                else {
                    drawStepCount(canvas, it)
                }
            }
        }
        super.onDraw(canvas)
    }
}
