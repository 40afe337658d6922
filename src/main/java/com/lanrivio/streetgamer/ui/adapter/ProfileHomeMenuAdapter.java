/*
 * Builds the profile home menu as a list of text rows whose labels come from one of two fixed
 * arrays of string resource ids. The constructor picks the 16-entry array when
 * StGamerUtil.isKoreaApp() is true and the 12-entry array otherwise. That choice fixes both the
 * row count and what each position shows. Each bound row carries its string id as the view tag,
 * and in the Korea build a NEW or HOT badge is chosen from that same id.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.StGamerUtil;

public class ProfileHomeMenuAdapter extends RecyclerView.Adapter<ProfileHomeMenuAdapter.MenuHolder> {

    private final int[] mTitle = new int[]{
            R.string.profile_home_menu_my_channel,
            R.string.profile_home_menu_edit_profile,
            R.string.follow_manage,
            R.string.fan_club_management,
            R.string.my_achievement,
            R.string.menu_reward_basket,
            R.string.record_video_supervise,
            R.string.ad_tube_my_coupon,
            R.string.menu_setting,
            R.string.ad_tube_coupon_list,
            R.string.profile_home_menu_notify,
            R.string.profile_home_menu_manager_admin,
            R.string.profile_home_menu_blacklsit_admin,
            R.string.profile_home_menu_notice,
            R.string.customer,
            R.string.setting_user_logout,
    };

    /**
     * The global array drops the fan club, achievement and both coupon entries, so a position
     * means a different item in each array; for example, position 3 is fan_club_management in
     * mTitle but menu_reward_basket here.
     */
    private final int[] mGlobalTitle = new int[]{
            R.string.profile_home_menu_my_channel,
            R.string.profile_home_menu_edit_profile,
            R.string.follow_manage,
            R.string.menu_reward_basket,
            R.string.record_video_supervise,
            R.string.menu_setting,
            R.string.profile_home_menu_notify,
            R.string.profile_home_menu_manager_admin,
            R.string.profile_home_menu_blacklsit_admin,

            R.string.profile_home_menu_notice,
            R.string.customer,
            R.string.setting_user_logout,
    };

    private Context mContext;


    private int[] mTitleList;


    public ProfileHomeMenuAdapter(Context context) {
        mContext = context;

        // The build check runs only here, and getItemCount and every bind read mTitleList, so a
        // different menu needs a new adapter instance.
        if (StGamerUtil.isKoreaApp()) {
            mTitleList = mTitle;
        } else {
            mTitleList = mGlobalTitle;
        }
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params resolve against
        // the RecyclerView without adding the view to it, since the RecyclerView attaches rows
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_profile_home, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {

        holder.title.setText(mContext.getResources().getString(mTitleList[position]));
        // The tag holds the string resource id rather than the position, so code that reads a
        // row's tag gets the same value for an entry whichever array is active.
        holder.itemView.setTag(mTitleList[position]);

        // Badge rules: both coupon entries get the NEW tag, the reward basket gets HOT, and every
        // other row hides the badge; the coupon entries exist only in mTitle.
        if (StGamerUtil.isKoreaApp()) {
            if (mTitleList[position] == R.string.ad_tube_my_coupon || mTitleList[position] == R.string.ad_tube_coupon_list) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setBackgroundResource(R.drawable.new_tag);
                holder.badge.setText(R.string.common_new);
            } else if (mTitleList[position] == R.string.menu_reward_basket) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setBackgroundResource(R.drawable.hot_tag);
                holder.badge.setText(R.string.common_hot);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mTitleList.length;
    }

    class MenuHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView badge;

        public MenuHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.i_profile_home_title);
            badge = itemView.findViewById(R.id.i_profile_home_badge);
        }
    }
}
