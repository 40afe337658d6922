/*
 * Stand-in for the com.zenvitec reward SDK's native ad container view (the SDK's core is not in the
 * tree): a FrameLayout that holds the ad, media view, clickable views and event listeners it is
 * given. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends FrameLayout {

    public interface OnNativeAdEventListener {
        void onImpressed(NativeAdView nativeAdView, NativeAd nativeAd);

        void onClicked(NativeAdView nativeAdView, NativeAd nativeAd);

        void onRewardRequested(NativeAdView nativeAdView, NativeAd nativeAd);

        void onRewarded(NativeAdView nativeAdView, NativeAd nativeAd, RewardResult rewardResult);

        void onParticipated(NativeAdView nativeAdView, NativeAd nativeAd);
    }

    private final List<OnNativeAdEventListener> mListeners = new ArrayList<>();

    private NativeAd mNativeAd;

    private MediaView mMediaView;

    private List<View> mClickableViews;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public void setClickableViews(List<View> clickableViews) {
        mClickableViews = clickableViews;
    }

    public void addOnNativeAdEventListener(OnNativeAdEventListener listener) {
        mListeners.add(listener);
    }
}
