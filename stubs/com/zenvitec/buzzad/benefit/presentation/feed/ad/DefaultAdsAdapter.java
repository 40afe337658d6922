/*
 * Stand-in for the com.zenvitec reward SDK's default feed ad adapter (the SDK's core is not in the
 * tree): the adapter a feed config uses when none is given; each native ad in the feed's ad row
 * (title and description).
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

public class DefaultAdsAdapter extends AdsAdapter<AdsAdapter.NativeAdViewHolder> {

    @Override
    public NativeAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(NativeAdViewHolder holder, NativeAd nativeAd) {
        ((TextView) holder.itemView.findViewById(R.id.textTitle)).setText(nativeAd.getAd().getTitle());
        ((TextView) holder.itemView.findViewById(R.id.textDescription)).setText(nativeAd.getAd().getDescription());
    }
}
