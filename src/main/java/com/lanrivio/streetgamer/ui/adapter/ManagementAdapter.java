/*
 * Lists users from a JsonArray below optional header views. Each row shows a nickname, a profile
 * thumbnail and one control chosen by the type string given at construction: a plain button, a
 * follow toggle button, a manager switch or a blacklist removal button. Headers are kept as views
 * and moved into a generic horizontal row when bound. Every control shares one click listener,
 * which reads the row's JSON object from the view tag and hands it, with the view, to the
 * ManagementClickListener set by setOnClickListener, while tapping the row itself opens that
 * user's profile.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ManagementAdapter extends HeaderFooterRecyclerViewAdapter {
	private static final String TAG = "tiger";
	private Context mContext;
	private JsonArray mList;
	/**
	 * Header views supplied by addHeader, each shown inside its own header row; the list index
	 * matches the header position.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<>();
	/**
	 * Selects the row control in onBindContentItemViewHolder: "users", "users2", "users3" or
	 * "blacklist". Any other value leaves both controls as the layout or a recycled row left them.
	 */
	private String mType;
	private View.OnClickListener mBtnClickListener;
	private CompoundButton.OnCheckedChangeListener mSwitchListener;

	public interface ManagementClickListener {
		void OnClick(View view, JsonObject model);
	}

	private ManagementClickListener mOnClickListener;

	public ManagementAdapter(Context context, String type) {
		mContext = context;
		mList = new JsonArray();
		mType = type;
		// One listener shared by every row's button and switch; the row's JSON object travels with
		// the view as the R.string.tag_info tag.
		mBtnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickListener != null) {

					// Clicking a SwitchCompat has already toggled it; setting the inverse undoes
					// that, so the switch changes only when the listener decides. With no listener
					// set, this block is skipped and the toggle stays.
					if(v instanceof SwitchCompat){
						SwitchCompat btn = (SwitchCompat) v;
						btn.setChecked(!((CompoundButton) v).isChecked());
					}

					mOnClickListener.OnClick(v, (JsonObject) v.getTag(R.string.tag_info));
				}
			}
		};
	}

	@Override
	public int getHeaderItemCount() {
		return mHeaderViews.size();
	}

	@Override
	public int getFooterItemCount() {
		// No footer rows are reported, so only header rows and content rows are shown.
		return 0;
	}

	@Override
	public int getContentItemCount() {
		return mList.size();
	}


	@Override
	protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerItemViewType) {
		// Each header row starts as an empty horizontal LinearLayoutCompat; the actual header view
		// is attached to it at bind time.
		LinearLayoutCompat ll = new LinearLayoutCompat(parent.getContext());
		ll.setGravity(Gravity.CENTER);

		LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);

		ll.setLayoutParams(layoutParams);
		ll.setOrientation(LinearLayoutCompat.HORIZONTAL);

		return new HeaderViewHolder(ll);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerItemViewType) {
		return null;
	}

	@Override
	protected ManagementViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentItemViewType) {
		return new ManagementViewHolder(LayoutInflater.from(mContext).inflate(R.layout.i_profile_management_item, parent, false));
	}

	@Override
	protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int headerItemPosition) {

		// A View can have only one parent, and adding one that still has a parent throws, so the
		// header is first detached from whichever header row held it before. The cast assumes that
		// earlier parent was such a row.
		if(mHeaderViews.get(headerItemPosition).getParent() != null) {
			((LinearLayoutCompat)mHeaderViews.get(headerItemPosition).getParent()).removeView(mHeaderViews.get(headerItemPosition));
		}

		((HeaderViewHolder) holder).root.removeAllViews();
		((HeaderViewHolder) holder).root.addView(mHeaderViews.get(headerItemPosition));
	}

	@Override
	protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int footerItemPosition) {

	}

	@Override
	protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int contentItemPosition) {
		// Each element must be a JSON object, because the cast fails for any other kind of
		// element.
		JsonObject model = (JsonObject) mList.get(contentItemPosition);

		Log.d(TAG, "onBindContentItemViewHolder: " + mList.get(contentItemPosition));

		ManagementViewHolder viewHolder = (ManagementViewHolder) holder;

		if(model != null) {

			// nickname and profile_image_url must be present: get returns null for a missing key,
			// and getAsString on that null would throw.
			String userName = model.get("nickname").getAsString();
			String imgUrl  = model.get("profile_image_url").getAsString();

			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the user's "no" field only at click time and opens that profile.
					StGamerUtil.startProfileActivity(mContext, model.get("no").getAsString(), 1);
				}
			});

			viewHolder.nickname.setText(userName);

			// An empty image URL shows the default profile drawable instead of loading an image.
			if(TextUtils.isEmpty(imgUrl)) {
				viewHolder.thumbnail.setImageResource(R.drawable.ic_profile_none);
			} else {
				Picasso.get().load(imgUrl).into(viewHolder.thumbnail);
			}

			if (TextUtils.equals(mType, "users")) {
				// For "users" the button gets no text here; the model goes into the tag for the
				// shared listener.
				viewHolder.btn.setVisibility(View.VISIBLE);
				viewHolder.switchBtn.setVisibility(View.GONE);
				viewHolder.btn.setOnClickListener(mBtnClickListener);
				viewHolder.btn.setTag(R.string.tag_info, model);
			} else if (TextUtils.equals(mType, "users2")) {
				viewHolder.btn.setVisibility(View.VISIBLE);
				viewHolder.switchBtn.setVisibility(View.GONE);
				viewHolder.btn.setOnClickListener(mBtnClickListener);
				viewHolder.btn.setTag(R.string.tag_info, model);

				// isFollow is true when the user is not followed yet: is_follow false gives a
				// checked button reading follow, and is_follow true gives an unchecked button with
				// unfollow_button text.
				final boolean isFollow = !model.get("is_follow").getAsBoolean();
				viewHolder.btn.setChecked(isFollow);
				if (isFollow) {
					viewHolder.btn.setText(R.string.follow);
				} else {
					viewHolder.btn.setText(R.string.unfollow_button);
				}
			} else if (TextUtils.equals(mType, "users3")) {
				viewHolder.switchBtn.setTag(R.string.tag_info, model);

				// role is optional: when present, the switch is on only for the value "manager",
				// and when absent the checked state is left as it was.
				JsonElement je = model.get("role");

				if(je != null)
					viewHolder.switchBtn.setChecked(je.getAsString().equals("manager"));

				viewHolder.btn.setVisibility(View.GONE);
				viewHolder.switchBtn.setVisibility(View.VISIBLE);
				viewHolder.switchBtn.setOnClickListener(mBtnClickListener);
			} else if(TextUtils.equals(mType, "blacklist")){
				viewHolder.btn.setVisibility(View.VISIBLE);
				viewHolder.switchBtn.setVisibility(View.GONE);
				viewHolder.btn.setOnClickListener(mBtnClickListener);
				viewHolder.btn.setTag(R.string.tag_info, model);
				// Blacklist rows always read remove_black_list; a click passes the row's model to
				// the listener.
				viewHolder.btn.setText(R.string.remove_black_list);
			}
		}
	}

	public void addHeader(View view) {
		// Inserts at index 0, so each call places its header in front of the ones added before.
		addHeader(0, view);
	}

	public void addHeader(int index, View view) {
		mHeaderViews.add(index, view);
		// Notifies only the inserted header position instead of redrawing the whole list.
		notifyHeaderItemInserted(index);
	}

	public void setList(@NonNull JsonArray list) {
		// Keeps the caller's JsonArray itself, so a later addList appends into that same array.
		mList = list;
		notifyDataSetChanged();
	}

	public void addList(@NonNull JsonArray list) {
		// Appends into the current array and redraws every row.
		mList.addAll(list);
		notifyDataSetChanged();
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {
		private ViewGroup root;

		public HeaderViewHolder(ViewGroup itemView) {
			super(itemView);
			this.root = itemView;
		}
	}

	class ManagementViewHolder extends RecyclerView.ViewHolder {
		private RoundedAppCompatImageView thumbnail;
		private TextView nickname;
		private CheckedTextView btn;
		private SwitchCompat switchBtn;

		public ManagementViewHolder(View view) {
			super(view);

			this.thumbnail = view.findViewById(R.id.i_profile_management_item_user_thumbnail);
			this.nickname = view.findViewById(R.id.i_profile_management_item_nickname);
			this.btn = view.findViewById(R.id.i_profile_management_item_btn);
			this.switchBtn = view.findViewById(R.id.i_profile_management_item_switch);
		}
	}

	public void setOnClickListener(ManagementClickListener listener) {
		// Until this is set, button clicks do nothing and switch clicks toggle normally.
		mOnClickListener = listener;
	}
}
