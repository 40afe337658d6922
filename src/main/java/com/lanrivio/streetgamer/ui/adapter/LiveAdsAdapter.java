/*
 * Shows a list of ads in a RecyclerView with two row kinds, chosen per ad: ads without a web URL
 * get a powered-by row filled by GCommonUI, and all others get a banner row. Banner images load
 * through the RequestManager passed in, into a target that checks the row's tag before setting the
 * drawable. A click on a banner opens the ad's web URL in the common web view, and setList
 * replaces the whole list.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ADSData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.util.ArrayList;

public class LiveAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context mContext;
	private RequestManager mGlideRequestManager;
	/**
	 * Owned by the adapter; setList copies into it rather than keeping the caller's list.
	 */
	private ArrayList<ADSData> mList = null;

	public LiveAdsAdapter(Context context, RequestManager manager) {
		mContext = context;
		mList = new ArrayList<>();
		mGlideRequestManager = manager;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		// 1001 is the type getItemViewType gives to ads without a web URL; those rows get the
		// powered-by layout and no banner.
		if (viewType == 1001) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_powered_by, parent, false);
			return new PoweredViewHoler(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_banner_item, parent, false);
			return new BannerViewHoler(itemView);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

		ADSData data = mList.get(position);

		if (holder instanceof BannerViewHoler) {
			((BannerViewHoler) holder).banner.setTag(data.getImgUrl());
			if (!TextUtils.isEmpty(data.getImgUrl())) {
				// The image is only set if the holder is still bound to this ad's image URL when
				// loading ends.
				mGlideRequestManager.load(data.getImgUrl()).into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						if (data.getImgUrl().equals(((BannerViewHoler) holder).banner.getTag())) {
							((BannerViewHoler) holder).banner.setImageDrawable(resource);
						}
					}
				});
			} else {
				((BannerViewHoler) holder).banner.setImageDrawable(null);
			}

			((BannerViewHoler) holder).bg.setVisibility(View.GONE);
			((BannerViewHoler) holder).itemView.setOnClickListener(view -> {
				// Opens the ad's web URL in the common web view, titled with the ad's title.
				StGamerUtil.startCommonWebViewActivity(mContext, data.getTitle(), data.getWebUrl(), "");
			});
		} else if (holder instanceof PoweredViewHoler) {
			((PoweredViewHoler) holder).bind();
		}
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Rows with an empty web URL get type 1001 for the powered-by row; every other row gets
		// the superclass default type and binds as a banner.
		if (TextUtils.isEmpty(mList.get(position).getWebUrl())) {
			return 1001;
		}
		return super.getItemViewType(position);
	}

	public void setList(ArrayList<ADSData> list) {
		// Copies the entries, so later changes to the caller's list are not seen until setList is
		// called again; every row is then redrawn.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	class BannerViewHoler extends RecyclerView.ViewHolder {
		private AppCompatImageView banner;
		private AppCompatImageView bg;

		public BannerViewHoler(View itemView) {
			super(itemView);
			banner = itemView.findViewById(R.id.i_banner_item_img);
			bg = itemView.findViewById(R.id.i_banner_item_bg);
		}
	}

	class PoweredViewHoler extends RecyclerView.ViewHolder {

		public PoweredViewHoler(@NonNull View itemView) {
			super(itemView);
		}

		void bind() {
			// Fills the row through GCommonUI with the adapter's context; no data from the ad is
			// shown in this row.
			GCommonUI.showPoweredByYoutube(mContext, itemView);
		}
	}
}
