/*
 * Binds banner entries to inflated item views. Each bind loads a foreground banner image and a
 * background image through Glide into targets stored on the holder, and a tap opens a web view
 * screen with the entry's title and link. The adapter owns its list, and setList refills it and
 * redraws every row. Each holder remembers the targets it last started, so the next bind can
 * cancel them before loading new images into the same views.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BannerData;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.util.ArrayList;

public class HomeBannerAdapter extends RecyclerView.Adapter<HomeBannerAdapter.BannerViewHoler> {
    private Context mContext;
    /**
     * The adapter owns this list and never reassigns it after construction, so setList copies
     * entries into it rather than keeping the caller's list.
     */
    private ArrayList<BannerData> mList = null;


    public HomeBannerAdapter(Context context){
        mContext = context;
        mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public BannerViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHoler(LayoutInflater.from(parent.getContext()).inflate(R.layout.i_banner_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHoler holder, int position) {
        // These final copies let the anonymous Glide targets and the click listener below capture
        // the holder and the entry.
        final BannerViewHoler h = holder;
        final BannerData bannerData = mList.get(position);

        // Any earlier loads for this holder are cancelled, and the image is cleared so an empty
        // banner URL does not leave a recycled holder showing its last image.
        Glide.with(mContext).clear(h.bannerTarget);
        // The background view is not reset here, because every branch below ends with either a
        // loaded image or the white fallback.
        Glide.with(mContext).clear(h.bgTarget);
        h.banner.setImageDrawable(null);
        if(!TextUtils.isEmpty(bannerData.getBannerUrl()))
            h.bannerTarget = Glide.with(mContext).load(bannerData.getBannerUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    h.banner.setImageDrawable(resource);
                }
            });

        // The background shows the white color both when its URL is empty and when the load fails.
        if(!TextUtils.isEmpty(bannerData.getBgUrl()))
            h.bgTarget = Glide.with(mContext).load(bannerData.getBgUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    h.bg.setImageDrawable(resource);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    h.bg.setImageResource(R.color.white);
                }
            });
        else h.bg.setImageResource(R.color.white);

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap passes the title and link of the entry that was bound, and an empty
                // string as the last argument.
                StGamerUtil.startCommonWebViewActivity(mContext, bannerData.getTitle(),bannerData.getLink(),"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public void setList(ArrayList<BannerData> list)
    {
        // The contents are copied, so later changes to the caller's list do not reach the adapter;
        // a null list makes addAll throw NullPointerException after the old entries are already
        // cleared.
        mList.clear();
        mList.addAll(list);

        // Every row is redrawn, because the new list may differ in size and order.
        notifyDataSetChanged();
    }


    class BannerViewHoler extends RecyclerView.ViewHolder {
        private AppCompatImageView banner,bg;
        /**
         * These are the Glide targets last started for this holder. They stay null until the first
         * load with a non-empty URL.
         */
        private SimpleTarget<Drawable> bannerTarget, bgTarget;

        public BannerViewHoler(@NonNull View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.i_banner_item_img);
            bg = itemView.findViewById(R.id.i_banner_item_bg);

        }
    }
}
