/*
 * Stand-in for the com.zenvitec ad network view binder (adnadloader's SDK core is not in the tree):
 * the views of an ad row an ad network renderer fills, and who hears its clicks.
 */
package com.zenvitec.adnadloader;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdnViewBinder {

    private final ViewGroup mContainerView;

    private final TextView mTitleTextView;

    private final ViewGroup mMediaView;

    private final ImageView mProfileIconView;

    private final TextView mProfileNameTextView;

    private final ViewGroup mCtaView;

    private final ViewGroup mSponsoredLayout;

    private final SdkAdClickListener mSdkAdClickListener;

    private AdnViewBinder(Builder builder) {
        mContainerView = builder.mContainerView;
        mTitleTextView = builder.mTitleTextView;
        mMediaView = builder.mMediaView;
        mProfileIconView = builder.mProfileIconView;
        mProfileNameTextView = builder.mProfileNameTextView;
        mCtaView = builder.mCtaView;
        mSponsoredLayout = builder.mSponsoredLayout;
        mSdkAdClickListener = builder.mSdkAdClickListener;
    }

    public ViewGroup getContainerView() {
        return mContainerView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ViewGroup getMediaView() {
        return mMediaView;
    }

    /**
     * No row hands a body text view; the title carries the ad's text.
     */
    public TextView getBodyTextView() {
        return null;
    }

    public ImageView getProfileIconView() {
        return mProfileIconView;
    }

    public TextView getProfileNameTextView() {
        return mProfileNameTextView;
    }

    public ViewGroup getCtaView() {
        return mCtaView;
    }

    public ViewGroup getSponsoredLayout() {
        return mSponsoredLayout;
    }

    public SdkAdClickListener getSdkAdClickListener() {
        return mSdkAdClickListener;
    }

    public static class Builder {

        private final ViewGroup mContainerView;

        private final TextView mTitleTextView;

        private final ViewGroup mMediaView;

        private ImageView mProfileIconView;

        private TextView mProfileNameTextView;

        private ViewGroup mCtaView;

        private ViewGroup mSponsoredLayout;

        private SdkAdClickListener mSdkAdClickListener;

        public Builder(ViewGroup containerView, TextView titleTextView, ViewGroup mediaView) {
            mContainerView = containerView;
            mTitleTextView = titleTextView;
            mMediaView = mediaView;
        }

        public Builder setProfileIconView(ImageView profileIconView) {
            mProfileIconView = profileIconView;
            return this;
        }

        public Builder setProfileNameTextView(TextView profileNameTextView) {
            mProfileNameTextView = profileNameTextView;
            return this;
        }

        public Builder setCtaView(ViewGroup ctaView) {
            mCtaView = ctaView;
            return this;
        }

        public Builder setSponsoredLayout(ViewGroup sponsoredLayout) {
            mSponsoredLayout = sponsoredLayout;
            return this;
        }

        public Builder setSdkAdClickListener(SdkAdClickListener sdkAdClickListener) {
            mSdkAdClickListener = sdkAdClickListener;
            return this;
        }

        public AdnViewBinder build() {
            return new AdnViewBinder(this);
        }
    }
}
