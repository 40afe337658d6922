/*
 * Renders an overlay whose texts and notification badge follow a base reward amount, tinted with
 * the primary colour from ZenvitecTheme. The constructor inflates the layout and applies the
 * colour once. After that, setBaseRewardAmount is the only public entry point, and it rewrites the
 * assistive text, emphasized text and badge together. Amounts of zero or less pick the plain
 * strings and hide the badge, while positive amounts pick the reward-specific strings.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.ZenvitecTheme
import java.util.Locale

class NativeToFeedOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come first, since applyPrimaryColor and every update method find child
        // views by id in this layout.
        inflate(context, R.layout.bzv_view_native_to_feed_overlay, this)
        applyPrimaryColor()
    }

    private fun applyPrimaryColor() {
        val theme = ZenvitecTheme()
        val primaryColor = theme.getZenvitecColorPrimary(context)

        findViewById<TextView>(R.id.nativeToFeedOverlayLearnMoreText)
            .setTextColor(primaryColor)
        findViewById<FrameLayout>(R.id.nativeToFeedOverlayPopIconLayout)
            .background = createOvalBackground(primaryColor)
    }

    private fun createOvalBackground(color: Int): Drawable {
        // A filled oval in the given colour, used as the pop icon's circular backdrop.
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    private fun updateAssistiveText(baseRewardAmount: Int) {
        findViewById<TextView>(R.id.nativeToFeedOverlayAssistiveText)
            .text = when {
                // Negative amounts fall into the else branch, so they are handled exactly like
                // zero.
                baseRewardAmount > 0 -> {
                    resources.getString(R.string.bzv_native_to_feed_overlay_with_base_reward_assistive_text)
                }

                else -> {
                    resources.getString(R.string.bzv_native_to_feed_overlay_assistive_text)
                }
            }
    }

    private fun updateEmphasizedText(baseRewardAmount: Int) {
        findViewById<TextView>(R.id.nativeToFeedOverlayEmphasizedText)
            .text = when {
                baseRewardAmount > 0 -> {
                    // Locale.ROOT keeps the inserted amount from following the device locale's
                    // number formatting.
                    String.format(
                        Locale.ROOT,
                        resources.getString(R.string.bzv_native_to_feed_overlay_with_base_reward_emphasized_text),
                        baseRewardAmount
                    )
                }

                else -> {
                    resources.getString(R.string.bzv_native_to_feed_overlay_emphasized_text)
                }
            }
    }

    private fun updateNotificationBadge(baseRewardAmount: Int) {
        findViewById<FrameLayout>(R.id.nativeToFeedOverlayNotificationBadge)
            .visibility = when {
                // The badge is gone for zero or negative amounts, so the text set below for those
                // cases, such as "0", is not shown.
                baseRewardAmount > 0 -> VISIBLE
                else -> GONE
            }

        // Amounts above 9 are shown with the capped badge text
        findViewById<TextView>(R.id.nativeToFeedOverlayNotificationBadgeText)
            .text = when {
                // For example, 12 becomes the max template filled with 9, while 7 is shown as "7".
                baseRewardAmount > 9 -> {
                    String.format(
                        Locale.ROOT,
                        resources.getString(R.string.bzv_native_to_feed_overlay_notification_badge_max_text),
                        9
                    )
                }

                else -> {
                    baseRewardAmount.toString()
                }
            }
    }

    /**
     * Each call recomputes all three parts from the given amount alone, so nothing from an earlier
     * amount remains.
     */
    fun setBaseRewardAmount(baseRewardAmount: Int) {
        updateAssistiveText(baseRewardAmount)
        updateEmphasizedText(baseRewardAmount)
        updateNotificationBadge(baseRewardAmount)
    }

    companion object
}
