/*
 * Shows banners in a RecyclerView, each row layering a banner image over a background image, both
 * loaded with Glide from the banner's URLs. A missing banner URL empties the banner view, and a
 * missing or failed background becomes white. Tapping a row opens the banner's link in the common
 * web view, and setList refreshes the rows from a new list.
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

public class LiveBannerAdapter extends RecyclerView.Adapter<LiveBannerAdapter.BannerViewHoler> {

	private Context mContext;
	private ArrayList<BannerData> mList = null;

	public LiveBannerAdapter(Context context){
		mContext = context;
		mList = new ArrayList<>();
	}

	/**
	 * Keeps the caller's list object itself, so the caller and this adapter share it; setList
	 * below handles that case on its own.
	 */
	public LiveBannerAdapter(Context context, ArrayList<BannerData> list){
		mContext = context;
		mList = list;
	}

	@NonNull
	@Override
	public BannerViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_banner_item, parent, false);

		return new BannerViewHoler(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull BannerViewHoler holder, int position) {

		BannerData data = mList.get(position);

		if(!TextUtils.isEmpty(data.getBannerUrl())) {

			// Loading into the row's view replaces any earlier request made for that view.
			Glide.with(mContext).load(data.getBannerUrl()).into(holder.banner);

		} else {
			// Clearing cancels any request still running for this view from an earlier bind, so an
			// old banner cannot appear after the image is emptied.
			Glide.with(mContext).clear(holder.banner);
			holder.banner.setImageDrawable(null);
		}

		if (!TextUtils.isEmpty(data.getBgUrl())) {
			// A custom target handles both outcomes here: success shows the drawable and failure
			// falls back to white.
			Glide.with(mContext).load(data.getBgUrl()).into(new SimpleTarget<Drawable>() {
				@Override
				public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
					holder.bg.setImageDrawable(resource);
				}

				@Override
				public void onLoadFailed(@Nullable Drawable errorDrawable) {
					holder.bg.setImageResource(R.color.white);
				}
			});
		} else {
			// A missing background URL also gives a white background, the same as a failed load.
			holder.bg.setImageResource(R.color.white);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the banner's link in the common web view, titled with the banner title.
				StGamerUtil.startCommonWebViewActivity(mContext, data.getTitle(), data.getLink(), "");
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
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

	/**
	 * If the list passed in is the same object as mList, its contents are kept as they are.
	 */
	public void setList(ArrayList<BannerData> list){
		// When both are the same object, clearing first would also empty the source, so addAll
		// would add nothing and the list would end up empty.
		if (list != mList) {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
}
