/*
 * Stand-in for the com.zenvitec reward SDK's feed ad adapter base (the SDK's core is not in the
 * tree): the feed creates one from the class given to FeedConfig.Builder.adsAdapterClass and has it
 * create and bind a holder for each native ad; as a list adapter (the pop's screens) it shows the
 * ads given to setAds. Only the members the app uses.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

public abstract class AdsAdapter<T extends AdsAdapter.NativeAdViewHolder> extends RecyclerView.Adapter<T> {

    public abstract T onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Takes any native ad holder: the spotlighted list binds through an adapter of unknown holder type.
     */
    public abstract void onBindViewHolder(NativeAdViewHolder holder, NativeAd nativeAd);

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public NativeAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    private NativeAdView.OnNativeAdEventListener mOnNativeAdEventListener;

    /**
     * The listener of the ad views this adapter binds.
     */
    public void setOnNativeAdEventListener(NativeAdView.OnNativeAdEventListener listener) {
        mOnNativeAdEventListener = listener;
    }

    private final List<NativeAd> mAds = new ArrayList<>();

    /**
     * The ads the list shows, in place of the ones before.
     */
    public void setAds(List<NativeAd> ads) {
        mAds.clear();
        mAds.addAll(ads);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAds.size();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        onBindViewHolder(holder, mAds.get(position));
    }
}
