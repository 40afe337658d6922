package com.lanrivio.streetgamer.ui.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.lanrivio.streetgamer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ad rows of the reward feed opened from home and the reward charge screen; the feed
 * creates it from the class given to FeedConfig.Builder.adsAdapterClass and binds one native ad
 * per row.
 */
public class CustomAdsAdapter extends AdsAdapter<AdsAdapter.NativeAdViewHolder> {

    @Override
    public NativeAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row's root is the NativeAdView, so the holder's itemView is the ad view itself.
        NativeAdView nativeAdView = (NativeAdView) inflater.inflate(R.layout.i_feed_ad, parent, false);
        // One presenter and one listener per row view, reused for every ad bound to it.
        CtaView ctaView = nativeAdView.findViewById(R.id.ctaView);
        final CtaPresenter ctaPresenter = new CtaPresenter(ctaView);
        ctaView.setTag(ctaPresenter);
        nativeAdView.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(NativeAdView nativeAdView, NativeAd nativeAd) {
            }

            @Override
            public void onClicked(NativeAdView nativeAdView, NativeAd nativeAd) {
            }

            @Override
            public void onRewardRequested(NativeAdView nativeAdView, NativeAd nativeAd) {
            }

            @Override
            public void onRewarded(NativeAdView nativeAdView, NativeAd nativeAd, RewardResult rewardResult) {
            }

            @Override
            public void onParticipated(NativeAdView nativeAdView, NativeAd nativeAd) {
                // Rebinding after participation refreshes the CTA so it shows the ad as done.
                ctaPresenter.bind(nativeAd);
            }
        });
        return new NativeAdViewHolder(nativeAdView);
    }

    @Override
    public void onBindViewHolder(NativeAdViewHolder holder, NativeAd nativeAd) {
        NativeAdView nativeAdView = (NativeAdView) holder.itemView;
        Ad ad = nativeAd.getAd();

        MediaView mediaView = nativeAdView.findViewById(R.id.mediaView);
        CtaView ctaView = nativeAdView.findViewById(R.id.ctaView);
        ImageView imageIcon = nativeAdView.findViewById(R.id.imageIcon);
        TextView textTitle = nativeAdView.findViewById(R.id.textTitle);
        TextView textDescription = nativeAdView.findViewById(R.id.textDescription);

        mediaView.setCreative(ad.getCreative());
        textTitle.setText(ad.getTitle());
        Picasso.get()
                .load(ad.getIconUrl())
                .into(imageIcon);
        textDescription.setText(ad.getDescription());

        CtaPresenter ctaPresenter = (CtaPresenter) ctaView.getTag();
        ctaPresenter.bind(nativeAd);

        // Taps on any of these count as a click on the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ctaView);
        clickableViews.add(mediaView);
        clickableViews.add(textTitle);
        clickableViews.add(textDescription);

        nativeAdView.setMediaView(mediaView);
        nativeAdView.setClickableViews(clickableViews);
        nativeAdView.setNativeAd(nativeAd);
    }
}
