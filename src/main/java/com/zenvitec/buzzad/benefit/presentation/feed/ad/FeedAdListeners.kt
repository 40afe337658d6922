package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus

/**
 * The feed row's video listener: a video error with a message shows it as a short toast over the
 * media view's context; the other events need nothing from the row.
 */
internal class VideoEventListener(private val mediaView: MediaView) :
    com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener {
    override fun onVideoStarted() {}
    override fun onVideoEnded() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onReplay() {}
    override fun onLanding() {}

    override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) {
        errorMessage?.let { Toast.makeText(mediaView.context, it, Toast.LENGTH_SHORT).show() }
    }
}

/**
 * A native ad view listener for rows that only care about the ad's click and impression.
 */
internal interface OnNativeAdEventListener : NativeAdView.OnNativeAdEventListener {
    fun onNativeAdClicked()
    fun onNativeAdImpressed()

    override fun onImpressed(nativeAdView: NativeAdView, nativeAd: NativeAd) = onNativeAdImpressed()
    override fun onClicked(nativeAdView: NativeAdView, nativeAd: NativeAd) = onNativeAdClicked()
    override fun onRewardRequested(nativeAdView: NativeAdView, nativeAd: NativeAd) {}
    override fun onRewarded(nativeAdView: NativeAdView, nativeAd: NativeAd, rewardResult: RewardResult?) {}
    override fun onParticipated(nativeAdView: NativeAdView, nativeAd: NativeAd) {}
}

/**
 * An ad network's row: a click on the network's own view counts as a click on the row's ad.
 */
internal class SdkAdClickListener(private val adView: NativeAdView) : com.zenvitec.adnadloader.SdkAdClickListener {
    override fun onClick() = adView.performAdClick()
}

/**
 * Keeps an ad network row's call to action in step with its ad: animated once impressed, bound
 * again once the ad is rewarded or taken part in.
 */
internal class NativeAdEventListener(private val ctaPresenter: CtaPresenter) : NativeAdView.OnNativeAdEventListener {
    override fun onImpressed(nativeAdView: NativeAdView, nativeAd: NativeAd) = ctaPresenter.startAnimation()
    override fun onClicked(nativeAdView: NativeAdView, nativeAd: NativeAd) {}
    override fun onRewardRequested(nativeAdView: NativeAdView, nativeAd: NativeAd) {}
    override fun onRewarded(nativeAdView: NativeAdView, nativeAd: NativeAd, rewardResult: RewardResult?) = ctaPresenter.bind(nativeAd)
    override fun onParticipated(nativeAdView: NativeAdView, nativeAd: NativeAd) = ctaPresenter.bind(nativeAd)
}
