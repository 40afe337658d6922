package com.zenvitec.adnadloader.adfit

import android.content.Context
import android.view.View
import android.widget.TextView
import com.kakao.adfit.ads.na.AdFitNativeAdBinder
import com.zenvitec.adnadloader.AdnViewBinder
import com.zenvitec.adnadloader.R
import com.zenvitec.adnadloader.SdkAdClickListener

/**
 * The row's call to action is no AdFit view: its click is passed to the title, which AdFit binds,
 * so AdFit handles it as a click on the ad.
 */
internal class CtaClickListener(private val adnViewBinder: AdnViewBinder) : View.OnClickListener {
    override fun onClick(view: View) {
        adnViewBinder.titleTextView.performClick()
    }
}

/**
 * Tells the row of a click AdFit reports on its ad.
 */
internal class AdFitClickListener(private val sdkAdClickListener: SdkAdClickListener) : AdFitNativeAdBinder.OnAdClickListener {
    override fun onAdClicked(view: View) {
        sdkAdClickListener.onClick()
    }
}

/**
 * The label an AdFit native ad must show, marking it as an ad.
 */
internal fun createSponsoredTextView(context: Context): TextView =
    TextView(context).apply { setText(R.string.adfit_sponsored_text) }
