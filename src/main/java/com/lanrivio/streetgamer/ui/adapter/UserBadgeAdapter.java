/*
 * Shows a list of badges in a RecyclerView, one row per BadgeData with an icon and a title. Each
 * holder finds its icon and title views once when created, and each bind takes the item at that
 * position and hands its icon URL to the supplied Glide request manager.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BadgeData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;

import java.util.ArrayList;

public class UserBadgeAdapter extends RecyclerView.Adapter<UserBadgeAdapter.UserBadgeViewHolder> {
    private Context mContext;
    private ArrayList<BadgeData> mList;
    private RequestManager mGlideRequestManager;  //이미지 로딩

    /**
     * The list is kept as passed and read directly by getItemCount and onBindViewHolder, so
     * callers that change it must notify the adapter before the next layout.
     */
    public UserBadgeAdapter(Context c, RequestManager glideRequestManager, ArrayList<BadgeData> list) {
        mContext = c;
        mList = list;
        mGlideRequestManager = glideRequestManager;
    }

    @NonNull
    @Override
    public UserBadgeAdapter.UserBadgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_user_badge, parent, false);
        UserBadgeAdapter.UserBadgeViewHolder vh = new UserBadgeAdapter.UserBadgeViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull UserBadgeAdapter.UserBadgeViewHolder holder, int position) {
        BadgeData item = mList.get(position);

        // Glide ties the request to holder.icon, so rebinding a recycled holder replaces that
        // view's earlier load instead of letting it finish into the wrong row.
        mGlideRequestManager.load(item.getIconUrl()).into(holder.icon);
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up both views once per holder so that binding only sets their content.
     */
    class UserBadgeViewHolder extends RecyclerView.ViewHolder {
        private RoundedAppCompatImageView icon;
        private TextView title;

        public UserBadgeViewHolder(View itemView) {
            super(itemView);
            icon = (RoundedAppCompatImageView) itemView.findViewById(R.id.i_user_badge_icon);
            title = (TextView) itemView.findViewById(R.id.i_user_badge_title);
        }
    }
}
