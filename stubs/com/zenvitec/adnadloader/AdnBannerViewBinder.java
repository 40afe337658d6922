/*
 * Stand-in for the com.zenvitec ad network banner binder (adnadloader's SDK core is not in the
 * tree): the views a banner provider fills and the listener it reports to.
 */
package com.zenvitec.adnadloader;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdnBannerViewBinder {

    private final ViewGroup mContainerView;

    private final ViewGroup mMediaViewContainer;

    private final SdkBannerProvider.BannerAdEventListener mBannerAdEventListener;

    private AdnBannerViewBinder(Builder builder) {
        mContainerView = builder.mContainerView;
        mMediaViewContainer = builder.mMediaViewContainer;
        mBannerAdEventListener = builder.mBannerAdEventListener;
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }

    public ViewGroup getMediaViewContainer() {
        return mMediaViewContainer;
    }

    public SdkBannerProvider.BannerAdEventListener getBannerAdEventListener() {
        return mBannerAdEventListener;
    }

    public static class Builder {

        private final ViewGroup mContainerView;

        private final ViewGroup mMediaViewContainer;

        private TextView mTitleTextView;

        private TextView mBodyTextView;

        private ImageView mIconView;

        private TextView mCtaView;

        private SdkBannerProvider.BannerAdEventListener mBannerAdEventListener;

        public Builder(ViewGroup containerView, ViewGroup mediaViewContainer) {
            mContainerView = containerView;
            mMediaViewContainer = mediaViewContainer;
        }

        public Builder setTitleTextView(TextView titleTextView) {
            mTitleTextView = titleTextView;
            return this;
        }

        public Builder setBodyTextView(TextView bodyTextView) {
            mBodyTextView = bodyTextView;
            return this;
        }

        public Builder setIconView(ImageView iconView) {
            mIconView = iconView;
            return this;
        }

        public Builder setCtaView(TextView ctaView) {
            mCtaView = ctaView;
            return this;
        }

        public Builder setBannerAdEventListener(SdkBannerProvider.BannerAdEventListener bannerAdEventListener) {
            mBannerAdEventListener = bannerAdEventListener;
            return this;
        }

        public AdnBannerViewBinder build() {
            return new AdnBannerViewBinder(this);
        }
    }
}
