/*
 * Stand-in for Kakao AdFit's native ad layout (AdFit is not served): which views of an AdFit native
 * ad view show the title, media, body and profile.
 */
package com.kakao.adfit.ads.na;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdFitNativeAdLayout {

    private final AdFitNativeAdView mContainerView;

    private final List<View> mAdViews;

    private AdFitNativeAdLayout(Builder builder) {
        mContainerView = builder.mContainerView;
        mAdViews = builder.mAdViews;
    }

    public AdFitNativeAdView getContainerView() {
        return mContainerView;
    }

    /**
     * The views showing the ad: a click on any of them is a click on the ad.
     */
    List<View> getAdViews() {
        return mAdViews;
    }

    public static class Builder {

        private final AdFitNativeAdView mContainerView;

        private final List<View> mAdViews = new ArrayList<>();

        public Builder(AdFitNativeAdView containerView) {
            mContainerView = containerView;
        }

        public Builder setTitleView(TextView view) {
            mAdViews.add(view);
            return this;
        }

        public Builder setMediaView(AdFitMediaView view) {
            mAdViews.add(view);
            return this;
        }

        public Builder setBodyView(TextView view) {
            mAdViews.add(view);
            return this;
        }

        public Builder setProfileIconView(ImageView view) {
            mAdViews.add(view);
            return this;
        }

        public Builder setProfileNameView(TextView view) {
            mAdViews.add(view);
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(this);
        }
    }
}
