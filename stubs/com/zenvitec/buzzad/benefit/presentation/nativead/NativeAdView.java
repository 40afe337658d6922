/*
 * Stand-in for the com.zenvitec reward SDK's native ad container view (the SDK's core is not in the
 * tree): a FrameLayout that holds the ad, media view and clickable views it is given. Its listeners
 * hear the impression once the ad is shown, and a click on a clickable view; the first click on an
 * ad counts as taking part, so the reward is requested and granted at once (no landing page or ad
 * network here). Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeAdView extends FrameLayout {

    public interface OnNativeAdEventListener {
        void onImpressed(NativeAdView nativeAdView, NativeAd nativeAd);

        void onClicked(NativeAdView nativeAdView, NativeAd nativeAd);

        void onRewardRequested(NativeAdView nativeAdView, NativeAd nativeAd);

        void onRewarded(NativeAdView nativeAdView, NativeAd nativeAd, RewardResult rewardResult);

        void onParticipated(NativeAdView nativeAdView, NativeAd nativeAd);
    }

    private final List<OnNativeAdEventListener> mListeners = new ArrayList<>();

    /** Ids of the ads already impressed and already rewarded in this view. */
    private final Set<Long> mImpressedAdIds = new HashSet<>();

    private final Set<Long> mRewardedAdIds = new HashSet<>();

    private NativeAd mNativeAd;

    private MediaView mMediaView;

    private List<View> mClickableViews;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The impression is counted after the current main-thread step, when the view is shown.
     */
    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
        post(() -> {
            if (mNativeAd != null && isShown() && mImpressedAdIds.add(mNativeAd.getId())) {
                for (OnNativeAdEventListener listener : new ArrayList<>(mListeners)) {
                    listener.onImpressed(this, mNativeAd);
                }
            }
        });
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
    }

    public void setClickableViews(List<View> clickableViews) {
        mClickableViews = clickableViews;
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(v -> onAdClicked());
            }
        }
    }

    public void addOnNativeAdEventListener(OnNativeAdEventListener listener) {
        mListeners.add(listener);
    }

    private void onAdClicked() {
        NativeAd nativeAd = mNativeAd;
        if (nativeAd == null) {
            return;
        }
        nativeAd.markAsClicked();
        List<OnNativeAdEventListener> listeners = new ArrayList<>(mListeners);
        for (OnNativeAdEventListener listener : listeners) {
            listener.onClicked(this, nativeAd);
        }
        if (!mRewardedAdIds.add(nativeAd.getId())) {
            return;
        }
        RewardResult rewardResult = nativeAd.getAvailableReward() > 0 ? RewardResult.SUCCESS : RewardResult.NO_REWARD;
        for (OnNativeAdEventListener listener : listeners) {
            listener.onRewardRequested(this, nativeAd);
        }
        for (OnNativeAdEventListener listener : listeners) {
            listener.onRewarded(this, nativeAd, rewardResult);
        }
        nativeAd.markAsParticipated();
        for (OnNativeAdEventListener listener : listeners) {
            listener.onParticipated(this, nativeAd);
        }
    }

    public MediaView getMediaView() {
        return mMediaView;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * A click on the ad an ad network's own view shows: counted as a click on this view's ad.
     */
    public void performAdClick() {
        onAdClicked();
    }
}
