/*
 * Feeds a RecyclerView with a list of users, with caller-supplied header views above the rows and
 * no footers. The base HeaderFooterRecyclerViewAdapter asks for the three section counts and sends
 * creation and binding to the matching per-section method. This adapter wraps each header View in
 * a vertical LinearLayoutCompat holder and inflates row_follow_list for each user. A bound row
 * shows the thumbnail through a shared Glide RequestManager, the nickname, an optional level, a
 * role label for managers and an optional follow toggle colored from the constructor's UserData.
 * The click listener is read when row holders are built and the follow flag when rows are bound,
 * so both setters must run before rows appear.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.ColorUtils;

import java.util.ArrayList;

public class FollowRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {
    private RequestManager mGlideRequestManager;
    private final RequestOptions mUserRequestOptions;
    /**
     * getItems hands out this same list, so callers fill it directly; no method here adds users or
     * notifies the adapter.
     */
    private ArrayList<UserData> items = new ArrayList<>();

    /**
     * Header views in display order; the position given to onBindHeaderItemViewHolder indexes this
     * list.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();

    /**
     * Read on every bind, so a change shows only on rows bound afterwards; false hides the follow
     * toggle.
     */
    private boolean isVisibleFollowBtn = false;

    private Context context;
    private UserData mUserData;

    private View.OnClickListener onClickListener;

    public FollowRecyclerViewAdapter(Context context, UserData mUserData) {
        this.context = context;
        this.mUserData = mUserData;

        RequestOptions opt = new RequestOptions().dontAnimate();
        // Every load made through this manager starts from these defaults, so no row image
        // animates in.
        mGlideRequestManager = Glide.with(context).setDefaultRequestOptions(opt);

        // Applied per load on top of the defaults, so a failed thumbnail shows the empty-profile
        // drawable.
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
        // Inserts at index 0, so each new header goes above the earlier ones: adding A and then B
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
        // location must lie between 0 and the current header count; otherwise ArrayList.add throws
        // IndexOutOfBoundsException.
        mHeaderViews.add(location, headerView);
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getFooterItemCount() {
        // With zero footers the footer create and bind methods below exist only to satisfy the
        // base class.
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // A full-width, wrap-height vertical wrapper; the actual header View is added to it at
        // bind time.
        LinearLayoutCompat rootView = new LinearLayoutCompat(parent.getContext());
        rootView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayoutCompat.VERTICAL);
        HeaderViewHolder headerViewHolder = new HeaderViewHolder(rootView);
        return headerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return new FooterViewHolder(new LinearLayoutCompat(parent.getContext()));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_follow_list, parent, false);
        ContentViewHolder contentViewHolder = new ContentViewHolder(view);
        return contentViewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        //remove if already root view exist
        ((HeaderViewHolder) viewHolder).rootView.removeAllViews();
        // A View may have only one parent and addView throws IllegalStateException otherwise, so
        // the header is detached from the wrapper that held it before. The wrapper is cleared
        // first so a recycled holder does not keep an earlier header. The cast expects that parent
        // to be one of these LinearLayoutCompat wrappers.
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
        UserData user = items.get(position);
        settingRow((ContentViewHolder) viewHolder, user);
    }

    private void settingRow(ContentViewHolder holder, UserData u) {
        String url = u.getThumbUrl();
        if (holder.imgviewUserThumb != null) {
            // The error placeholder is applied per load, so the shared manager's defaults stay
            // in effect.
            mGlideRequestManager.load(url)
                    .apply(mUserRequestOptions)
                    .into(holder.imgviewUserThumb);
        }

        String nickName = u.getNickName();
        holder.txtviewUserName.setText(nickName);

        // Only the exact role string "manager" gets the role label and a colored border; any other
        // role, or null, gets a light grey border and no label.
        if (TextUtils.equals(u.getRole(), "manager")) {
            holder.imgviewUserThumb.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.txtviewUserRole.setVisibility(View.VISIBLE);

            // When constructor data was given, its converted user color replaces the primary color
            // set just above; e.g. with mUserData present, a manager's border ends up in that
            // user's color.
            if (mUserData != null) {
                int color = ColorUtils.getConvertColor(context, mUserData.getUserColor());
                holder.imgviewUserThumb.setBorderColor(color);
            }
        } else {
            holder.imgviewUserThumb.setBorderColor(ContextCompat.getColor(context, R.color.light_grey));
            holder.txtviewUserRole.setVisibility(View.GONE);
        }

        String level = u.getLevel();
        // The level line is shown only for a non-empty level.
        if (!TextUtils.isEmpty(level)) {
            holder.txtviewUserSummary.setVisibility(View.VISIBLE);
        } else {
            holder.txtviewUserSummary.setVisibility(View.GONE);
        }

        holder.txtviewUserSummary.setText("Lv."+level);

        // Each row's checked state comes from the user's follow flag, so recycled rows never keep
        // another user's state.
        if (isVisibleFollowBtn) {
            holder.chkFollow.setChecked(u.isFollow());
            // Lets the shared click listener read which user the toggle belongs to.
            holder.chkFollow.setTag(R.string.tag_info, u);
            holder.chkFollow.setVisibility(View.VISIBLE);
        } else {
            holder.chkFollow.setVisibility(View.GONE);
        }

        // The same user is tagged under tag_info so a click on the thumbnail can recover it.
        holder.imgviewUserThumb.setTag(R.string.tag_info, u);
        holder.imgviewUserThumb.getRootView().setTag(R.string.tag_info, u);
    }

    public void setVisibleFollowBtn(boolean visibleFollowBtn) {
        isVisibleFollowBtn = visibleFollowBtn;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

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


    class ContentViewHolder extends RecyclerView.ViewHolder {

        private RoundedAppCompatImageView imgviewUserThumb;//유저이미지
        private TextView txtviewUserName;//유저이름
        private TextView txtviewUserSummary;//레벨
        private CheckedTextView chkFollow;//팔로우버튼
        private TextView txtviewUserRole;

        public ContentViewHolder(View itemView) {
            super(itemView);

            imgviewUserThumb = (RoundedAppCompatImageView) itemView.findViewById(R.id.imgview_follow_thumb);//유저이미지
            // The listener is read here, when the holder is built, so holders created before
            // setOnClickListener was called keep no thumbnail listener.
            if (onClickListener != null) {
                imgviewUserThumb.setOnClickListener(onClickListener);
                imgviewUserThumb.setFocusable(false);
            }

            txtviewUserName = (TextView) itemView.findViewById(R.id.txtview_video_uploader_nick);//유저이름

            txtviewUserSummary = (TextView) itemView.findViewById(R.id.txtview_video_uploader_summary);//레벨

            chkFollow = (CheckedTextView) itemView.findViewById(R.id.chktxtview_video_uploader_follow_btn);//팔로우버튼
            if (onClickListener != null) {
                chkFollow.setOnClickListener(onClickListener);
                chkFollow.setFocusable(false);
                // This visibility is only a starting value; settingRow overrides it on each bind
                // from isVisibleFollowBtn.
                chkFollow.setVisibility(View.VISIBLE);
            } else {
                chkFollow.setVisibility(View.GONE);
            }

            if (mUserData != null) {
                int colorPrimary = ColorUtils.getConvertColor(context, mUserData.getUserColor());
                StateListDrawable drawable = new StateListDrawable();
                // StateListDrawable uses the first state set that matches, so checked is listed
                // before enabled; a checked, enabled toggle takes the user color, an unchecked
                // enabled one takes grey_500.
                drawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(colorPrimary));
                drawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(ContextCompat.getColor(context, R.color.grey_500)));
                chkFollow.setBackground(drawable);
            }

            txtviewUserRole = (TextView) itemView.findViewById(R.id.txtview_follow_role);
        }
    }
}
