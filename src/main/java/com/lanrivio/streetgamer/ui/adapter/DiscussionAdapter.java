/*
 * Lays out a board's posts for a RecyclerView, with an optional single ad view at position 0.
 * Every later position maps to the post list by subtracting the ad count. Post rows get the click
 * listener on their user picture, attachment picture and menu button when they are created. Each
 * bind tags those views with the current post, so the listener can read the post back from
 * whichever view was clicked. getItems returns the list itself, the only way to change the posts.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The posts of one board (DiscussionListActivity): the ad row first when one is set, then one row
 * per post. Each row, and its thumbnail, attachment and menu views, carry the post under
 * R.string.tag_info; clicks on those views go to the listener set with setOnViewClickListener.
 */
public class DiscussionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the ad row and a post row. These are the only two kinds of holder created.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_DISCUSSION = 2;

    private final Context context;
    private final ArrayList<DiscussionData> items = new ArrayList<>();
    private View.OnClickListener onViewClickListener;
    private View adView;

    public DiscussionAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<DiscussionData> getItems() {
        return items;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        onViewClickListener = listener;
    }

    public void setAdView(View view) {
        adView = view;
    }

    /**
     * 1 while an ad view is set, else 0. Every count and position mapping goes through it.
     */
    private int adCount() {
        return adView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 10 posts with an ad give 11 rows; without an ad they give 10.
        return items.size() + adCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With an ad only position 0 is the ad; without one every position is a post.
        return position < adCount() ? TYPE_AD : TYPE_DISCUSSION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // The ad view comes from outside without RecyclerView layout params, so it is given
            // full width and its own height here.
            adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The holder wraps that one ad view itself, so only one holder can show it at a time.
            return new RecyclerView.ViewHolder(adView) {
            };
        }
        View row = LayoutInflater.from(context).inflate(R.layout.row_discussion_list, parent, false);
        // The listener is read when the row is created, so it must be set before rows are made. A
        // listener set later reaches only rows created after it.
        row.findViewById(R.id.imgview_timeline_user_thumb).setOnClickListener(onViewClickListener);
        row.findViewById(R.id.imgview_row_attach_thumb).setOnClickListener(onViewClickListener);
        row.findViewById(R.id.imgview_row_popup_menu).setOnClickListener(onViewClickListener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            // The ad view is filled by whoever made it, so there is nothing to bind here.
            return;
        }
        // Example: with an ad, position 3 is post index 2; without one it is post index 3.
        DiscussionData data = items.get(position - adCount());
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.txtview_row_discussion_title)).setText(data.getTitle());
        ((TextView) row.findViewById(R.id.txtview_timeline_text_nick)).setText(data.getUserNickName());
        ((TextView) row.findViewById(R.id.txtview_timeline_text_date)).setText(data.getTimeAgoStr());
        ((TextView) row.findViewById(R.id.txtview_row_discussion_comment_cnt)).setText(String.valueOf(data.getReplyCnt()));

        ImageView userThumb = (ImageView) row.findViewById(R.id.imgview_timeline_user_thumb);
        ImageLoader.getInstance().displayImage(data.getUserThumbUrl(), userThumb);

        // The first attachment's picture is shown on the row; a post without one shows none.
        ImageView attachThumb = (ImageView) row.findViewById(R.id.imgview_row_attach_thumb);
        ArrayList<AttachData> attachments = data.getAttachDatas();
        String attachUrl = attachments == null || attachments.isEmpty() ? "" : attachments.get(0).getThumbUrl();
        // A missing or empty thumb URL on the first attachment hides the picture as well.
        attachThumb.setVisibility(TextUtils.isEmpty(attachUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(attachUrl)) {
            ImageLoader.getInstance().displayImage(attachUrl, attachThumb);
        }

        // Tags are reset on every bind because rows are reused for other posts. The click listener
        // reads the post from the clicked view's tag.
        row.setTag(R.string.tag_info, data);
        userThumb.setTag(R.string.tag_info, data);
        attachThumb.setTag(R.string.tag_info, data);
        row.findViewById(R.id.imgview_row_popup_menu).setTag(R.string.tag_info, data);
    }
}
