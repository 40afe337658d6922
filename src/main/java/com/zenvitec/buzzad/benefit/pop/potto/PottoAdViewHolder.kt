package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopNativeAdViewHolder
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * Replaces the default CTA binding with a fixed button label and a ball or check image chosen by
 * campaign type and click or participation state.
 */
internal class PottoAdViewHolder(
    private val context: Context,
) : DefaultPopNativeAdViewHolder(context) {
    /**
     * Read from resources on every access, so each bind resolves the string again.
     */
    private val buttonText: String
        get() = context.getString(R.string.pop_potto_button)

    private val checkedDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.bz_ic_checked_circle)

    private val ballDrawable: Drawable?
        get() = ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball)

    override fun bindCtaView(
        nativeAd: NativeAd,
        ctaView: CtaView,
    ) {
        val isParticipated = nativeAd.isParticipated
        val isClicked = nativeAd.isClicked
        val isActionCampaign = nativeAd.ad.isActionType
        val reward = nativeAd.ad.reward

        ctaView.setCallToActionText(buttonText)
        // Action campaigns show no reward image; only non-action ads switch between the ball and
        // the check mark.
        if (isActionCampaign) {
            ctaView.showRewardImage(null)
        } else {
            // isClicked or isParticipated picks the check mark here; reward is read but never
            // changes what is shown.
            if (isClicked || isParticipated) {
                ctaView.showRewardImage(CtaView.ImageType.Participated)
            } else {
                ctaView.showRewardImage(CtaView.ImageType.Default)
            }
        }
    }

    override fun initCtaView(ctaView: CtaView) {
        // Installs the ball as the default image and the check as the participated image, which
        // bindCtaView later chooses between.
        ctaView.setRewardImageDrawable(ballDrawable, checkedDrawable)
        ctaView.showRewardImage(CtaView.ImageType.Default)
    }
}
