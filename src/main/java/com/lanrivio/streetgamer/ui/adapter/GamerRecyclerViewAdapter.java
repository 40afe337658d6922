/*
 * Feeds a RecyclerView with a list of users, with caller-supplied header views above them and no
 * footers. The base HeaderFooterRecyclerViewAdapter gets the section counts from this class and
 * calls the matching create and bind method for each position. Headers go into vertical
 * LinearLayoutCompat wrappers at bind time, and user rows inflate row_gamer_list. Each bound row
 * loads the thumbnail through a shared Glide RequestManager, shows the nickname and shows a
 * description line only when one exists. Each row tags its UserData so click handlers can find the
 * user.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;

import java.util.ArrayList;

public class GamerRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {
    private final Context context;
    private final RequestManager mGlideRequestManager;
    /**
     * getItems returns this list itself, so callers fill it directly and must notify the adapter.
     */
    private final ArrayList<UserData> items = new ArrayList<>();
    /**
     * Header views in display order, indexed by the header position passed to
     * onBindHeaderItemViewHolder.
     */
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final RequestOptions mUserRequestOptions;

    public GamerRecyclerViewAdapter(Context context) {
        this.context = context;
        RequestOptions opt = new RequestOptions().dontAnimate();
        // Every load through this manager starts with animation disabled.
        mGlideRequestManager = Glide.with(context).setDefaultRequestOptions(opt);
        // Added per load, so a failed thumbnail shows the empty-profile drawable.
        mUserRequestOptions = new RequestOptions().error(R.drawable.ic_profile_none);
    }

    public UserData getItem(int i) {
        return items.get(i);
    }

    public ArrayList<UserData> getItems() {
        return items;
    }

    /**
     * add set of header
     *
     * @param headerView
     */
    public void addHeader(View headerView) {
        // Inserts at index 0, so each new header appears above the earlier ones: adding A then B
        // shows B above A.
        addHeader(0, headerView);
    }

    /**
     * add set of header with index
     *
     * @param location   equal or less than set of headers count
     * @param headerView
     */
    public void addHeader(int location, View headerView) {
        // location must lie between 0 and the header count, or ArrayList.add throws
        // IndexOutOfBoundsException.
        mHeaderViews.add(location, headerView);
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getFooterItemCount() {
        // No footers, so the footer create and bind methods below only satisfy the base class.
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Full-width, wrap-height vertical wrapper that receives the header View when it is bound.
        LinearLayoutCompat rootView = new LinearLayoutCompat(parent.getContext());
        rootView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayoutCompat.VERTICAL);
        return new HeaderViewHolder(rootView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return new FooterViewHolder(new LinearLayoutCompat(parent.getContext()));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_gamer_list, parent, false);
        return new ContentViewHolder(view);
    }

    /**
     * A View may have only one parent and addView throws IllegalStateException otherwise, so the
     * header is detached from whichever wrapper held it before it is added here.
     */
    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //remove if already root view exist
        if (mHeaderViews.get(position).getParent() != null) {
            ((LinearLayoutCompat) mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        ((HeaderViewHolder) viewHolder).rootView.addView(mHeaderViews.get(position));
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        UserData u = items.get(position);
        settingRow((ContentViewHolder) viewHolder, u);
    }

    private void settingRow(ContentViewHolder holder, UserData u) {
        String url = u.getThumbUrl();
        if (holder.imgviewUserThumb != null) {
            // The error placeholder option is applied to this load only.
            mGlideRequestManager.load(url)
                    .apply(mUserRequestOptions)
                    .into(holder.imgviewUserThumb);

            // Tagging the thumbnail lets a click on it find the user without a position lookup.
            holder.imgviewUserThumb.setTag(R.string.tag_info, u);
        }

        String nickName = u.getNickName();
        holder.txtviewUserName.setText(nickName);

        String description = u.getDescription();
        // An empty or null description hides the line, so recycled rows do not show another user's
        // text.
        if (!TextUtils.isEmpty(description)) {
            holder.txtviewUserSummary.setVisibility(View.VISIBLE);
            holder.txtviewUserSummary.setText(description);
        } else {
            holder.txtviewUserSummary.setVisibility(View.GONE);
        }

        // The same user is tagged under tag_info on the view returned by getRootView.
        holder.imgviewUserThumb.getRootView().setTag(R.string.tag_info, u);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup rootView;

        public HeaderViewHolder(ViewGroup itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static, as it reads no adapter state; all its views are found once in the constructor.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        private final RoundedAppCompatImageView imgviewUserThumb;//유저이미지
        private final TextView txtviewUserName;//유저이름
        private final TextView txtviewUserSummary;//소개글

        public ContentViewHolder(View itemView) {
            super(itemView);
            imgviewUserThumb = (RoundedAppCompatImageView) itemView.findViewById(R.id.imgview_row_gamer_list_thumb);//유저이미지
            txtviewUserName = (TextView) itemView.findViewById(R.id.txtview_row_gamer_list_nick);//유저이름
            txtviewUserSummary = (TextView) itemView.findViewById(R.id.txtview_row_gamer_list_summary);//소개글
            // Set once here so the selected state holds across every bind; a TextView needs to be
            // selected for marquee ellipsizing to scroll.
            txtviewUserSummary.setSelected(true);
        }
    }
}
