/*
 * Drives the timeline's RecyclerView on top of HeaderFooterRecyclerViewAdapter. Header views are
 * kept as views and moved into plain containers when bound, and each content position binds the
 * TimelineData at that index. Row clicks and the write box call VHttpClientUsage, and each
 * request's listener turns the host's progress on at the start and off at the end. A like redraws
 * just its row, while a post, reply, delete or hide asks the host for a full reload. Sending from
 * the write box does nothing while no feed is set, and progress and reload are skipped while no
 * RefreshListener is set.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.ReplyData;
import com.lanrivio.streetgamer.data.TimelineData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.fragment.ImageViewerFragment;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Timeline list: header views (a profile card, the write box) and then one row per timeline
 * entry. A "post" entry is a video, which opens in the player; a "discussion" entry is a written
 * post with its picture, likes and replies, which can be liked, replied to, deleted by its writer,
 * or hidden (the viewer stops seeing its writer's entries). The write box posts a new entry, with
 * an optional picture, to the feed set with setBBS. After a post, reply, delete or hide the host
 * reloads the timeline through RefreshListener.onSend.
 */
public class TimelineRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {
    /**
     * Prefix for the warnings logged when a request fails.
     */
    private static final String TAG = "GGOMA_" + TimelineRecyclerViewAdapter.class.getSimpleName();

    /**
     * Request code of the write box's picture pick. The host keeps the picked picture and hands it
     * back with setAttachDataList.
     */
    public static final int REQUEST_ATTACH_PICTURE = 3009;

    /**
     * onRefresh shows or hides the host's progress while a request of the adapter runs; onSend
     * asks the host to reload the timeline from its first page.
     */
    public interface RefreshListener {
        void onRefresh(boolean show);

        void onSend();
    }

    /**
     * Click handlers cast this to BaseActivity, so clickable rows need a BaseActivity context.
     */
    private final Context mContext;
    /**
     * When true, tapping a writer's picture does nothing.
     */
    private final boolean mIsUserProfile;
    /**
     * Loads every picture in the rows and in the write box.
     */
    private final RequestManager mGlideRequestManager;

    /**
     * Content positions index this list directly. setItems replaces it and addAll appends to it.
     */
    private ArrayList<TimelineData> mItems = new ArrayList<>();
    /**
     * Headers in display order: header position n shows the view at index n.
     */
    private final ArrayList<View> mHeaderViews = new ArrayList<>();

    /**
     * Stays null until setBBS is called, and the send button does nothing while it is null.
     */
    private BbsData mBbs;
    /**
     * Only the first picture is shown in the write box, but the whole list goes with the post.
     */
    private ArrayList<AttachData> mAttachDataList;
    /**
     * While this is null, progress changes and reloads are skipped without notice.
     */
    private RefreshListener mRefreshListener;

    /**
     * The write box among the headers, or null when there is none.
     */
    private View mWriteView;

    /**
     * Same as the other constructor, with isUserProfile false.
     */
    public TimelineRecyclerViewAdapter(Context context, boolean showWriteBox, RequestManager glideRequestManager) {
        this(context, showWriteBox, false, glideRequestManager);
    }

    /**
     * showWriteBox puts a write box of the adapter's own at the top (a host can also add one as a
     * header). isUserProfile is set on a user's profile, where the entries are that user's, so the
     * writer's picture does not open the profile again.
     */
    public TimelineRecyclerViewAdapter(Context context, boolean showWriteBox, boolean isUserProfile, RequestManager glideRequestManager) {
        mContext = context;
        mIsUserProfile = isUserProfile;
        mGlideRequestManager = glideRequestManager;

        if (showWriteBox) {
            // The write box is inflated without a parent. addHeader recognises it only by its root
            // view's id and wires its controls.
            addHeader(LayoutInflater.from(context).inflate(R.layout.headerview_timeline_write, null, false));
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * The feed the write box posts to; its user is the writer shown in the write box.
     */
    public void setBBS(BbsData bbs) {
        mBbs = bbs;
        // Redraws the writer picture right away when a write box exists.
        updateWriteView();
    }

    /**
     * The picture waiting in the write box, sent with the next post.
     */
    public void setAttachDataList(ArrayList<AttachData> attachDataList) {
        mAttachDataList = attachDataList;
        // Passing null clears the waiting picture and hides its area.
        updateWriteView();
    }

    public ArrayList<TimelineData> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<TimelineData> items) {
        // Keeps the caller's list itself, so later addAll calls append into that same list.
        mItems = items;
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<TimelineData> items) {
        // The start index is taken before appending and the notify comes after, because the range
        // check needs the new size. With 10 entries and 5 added, start is 10 and 10 + 5 ≤ 15
        // passes; with 1 header, adapter positions 11 to 15 are inserted.
        int start = mItems.size();
        mItems.addAll(items);
        notifyContentItemRangeInserted(start, items.size());
    }

    /**
     * Adds a header below the ones already there.
     */
    public void addHeader(View headerView) {
        // Using the current header count as the index appends the header.
        addHeader(mHeaderViews.size(), headerView);
    }

    /**
     * Adds a header at index (at most the number of headers). A write box (the
     * headerview_timeline_write layout) gets its controls wired here.
     */
    public void addHeader(int index, View headerView) {
        // An index above the header count makes ArrayList.add throw before anything changes.
        mHeaderViews.add(index, headerView);
        // Only a view with this root id becomes the write box. Adding a second one makes the
        // newest the write box.
        if (headerView.getId() == R.id.headerview_timeline_write_root) {
            mWriteView = headerView;
            bindWriteView();
        }
        // Redraws everything, since a new header shifts every later position.
        notifyDataSetChanged();
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getContentItemCount() {
        return mItems.size();
    }

    @Override
    public int getFooterItemCount() {
        // With no footers, no list position falls on a footer.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // An empty container; the header view it shows is put in at bind time.
        LinearLayoutCompat rootView = new LinearLayoutCompat(parent.getContext());
        // Stretches to full width and keeps the header's own height.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayoutCompat.VERTICAL);
        return new HeaderViewHolder(rootView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timeline, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        // The footer bind does nothing, so an empty container is enough.
        return new HeaderViewHolder(new LinearLayoutCompat(parent.getContext()));
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        View headerView = mHeaderViews.get(position);
        ViewGroup rootView = ((HeaderViewHolder) holder).rootView;
        // A view can have only one parent, so a header already in this container is left as it is.
        if (headerView.getParent() == rootView) {
            return;
        }
        // The header may still sit in another holder's container and must be taken out first, or
        // addView would throw.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        // A recycled container may still hold a different header, so it is emptied first.
        rootView.removeAllViews();
        rootView.addView(headerView);
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ContentViewHolder holder = (ContentViewHolder) viewHolder;
        // position is already counted among the content items, because the base class has
        // subtracted the headers.
        final TimelineData item = mItems.get(position);
        // Any type other than "post" is handled as a discussion.
        final boolean isPost = TextUtils.equals(item.getType(), "post");

        mGlideRequestManager.load(item.getUserThumbUrl()).into(holder.imgviewUserThumb);
        holder.txtviewNick.setText(item.getNickName());
        holder.txtviewDate.setText(item.getCreateTimeText());

        if (TextUtils.isEmpty(item.getDesc())) {
            holder.txtviewDesc.setVisibility(View.GONE);
        } else {
            holder.txtviewDesc.setVisibility(View.VISIBLE);
            holder.txtviewDesc.setText(item.getDesc());
        }

        // A post always shows its video's thumbnail with a play mark; a discussion only shows its
        // picture when it has one.
        if (TextUtils.isEmpty(item.getThumbUrl()) && !isPost) {
            holder.layoutImage.setVisibility(View.GONE);
        } else {
            holder.layoutImage.setVisibility(View.VISIBLE);
            mGlideRequestManager.load(item.getThumbUrl()).into(holder.imgviewImage);
        }
        holder.imgviewPlayIcon.setVisibility(isPost ? View.VISIBLE : View.GONE);

        // The counts are strings from the entry and are shown as given.
        holder.txtviewLikeCnt.setText(item.getLikeCount());
        holder.txtviewViewCnt.setText(item.getViewCount());
        // A post shows its view count; a discussion shows its reply count and reply box instead.
        holder.txtviewViewCnt.setVisibility(isPost ? View.VISIBLE : View.GONE);
        holder.txtviewReplyCnt.setText(item.getReplyCount());
        holder.txtviewReplyCnt.setVisibility(isPost ? View.GONE : View.VISIBLE);
        holder.layoutReplyInput.setVisibility(isPost ? View.GONE : View.VISIBLE);
        // Clears text typed on this row for a different entry before the row shows this one.
        holder.edittxtReply.setText("");

        // Rows are recycled, so the reply list is rebuilt on every bind.
        holder.layoutReplyList.removeAllViews();
        // Replies are listed only for discussions that have a reply list.
        if (!isPost && item.getReplyList() != null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            for (ReplyData reply : item.getReplyList()) {
                View replyView = inflater.inflate(R.layout.row_timeline_reply, holder.layoutReplyList, false);
                ((TextView) replyView.findViewById(R.id.txtview_timeline_reply_nick)).setText(reply.getNickName());
                ((TextView) replyView.findViewById(R.id.txtview_timeline_reply_desc)).setText(reply.getDesc());
                holder.layoutReplyList.addView(replyView);
            }
        }

        // The writer may delete a discussion; anyone else may hide the writer's entries.
        String myUserNo = TrayPreferenceUtils.getString(mContext, "tv.streetgamer.preference.KEY_USER_NO");
        // Result: the writer's own discussion gets delete, the writer's own post gets no menu
        // button, and anyone else's entry gets hide.
        final boolean isMine = TextUtils.equals(item.getUserNo(), myUserNo);
        final boolean canDelete = isMine && !isPost;
        holder.imgviewMore.setVisibility(canDelete || !isMine ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind so they capture this bind's entry, not the one the
        // recycled row showed before.
        holder.imgviewUserThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsUserProfile) {
                    // On a profile the entries are that user's own, so the tap is ignored.
                    StGamerUtil.startProfileActivity(mContext, item.getUserNo(), 1);
                }
            }
        });

        holder.layoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post opens in the player from its VideoData; a discussion shows its picture in
                // a read-only viewer.
                if (isPost) {
                    ((BaseActivity) mContext).loadPlayer(toVideoData(item));
                } else {
                    ImageViewerFragment.newInstance(ImageViewerFragment.MODE.READ_ONLY, item.getThumbUrl())
                            .show(((BaseActivity) mContext).getSupportFragmentManager(), "ImageViewerFragment");
                }
            }
        });

        holder.txtviewLikeCnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only discussions can be liked, and only after the login check passes.
                if (!isPost && StGamerUtil.login((BaseActivity) mContext)) {
                    requestLike(item);
                }
            }
        });

        holder.btnReplySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply = holder.edittxtReply.getText().toString();
                // A blank or all-space reply is ignored. The text sent is the untrimmed input.
                if (TextUtils.isEmpty(reply.trim()) || !StGamerUtil.login((BaseActivity) mContext)) {
                    return;
                }
                DeviceUtils.hideKeyboard(mContext, holder.edittxtReply);
                requestReply(item, reply, holder.edittxtReply);
            }
        });

        holder.imgviewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canDelete is the value computed in this bind.
                showMoreMenu(v, item, canDelete);
            }
        });
    }

    /**
     * Copies the entry's fields into the VideoData the player takes; the entry's no becomes the
     * item no.
     */
    private VideoData toVideoData(TimelineData item) {
        VideoData data = new VideoData();
        data.setItemNo(item.getNo());
        data.setTitle(item.getTitle());
        data.setYoutubeId(item.getYoutubeId());
        data.setLiveType(item.getLiveType());
        data.setVideoThumb(item.getThumbUrl());
        data.setUserNo(item.getUserNo());
        data.setUserNickName(item.getNickName());
        data.setUserThumb(item.getUserThumbUrl());
        return data;
    }

    /**
     * Shows delete for the writer's own discussion and hide otherwise, so exactly one of them is
     * visible.
     */
    private void showMoreMenu(View anchor, final TimelineData item, boolean canDelete) {
        Context wrapper = new ContextThemeWrapper(mContext, R.style.DefaultPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_timeline_item, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.menu_timeline_delete).setVisible(canDelete);
        popupMenu.getMenu().findItem(R.id.menu_timeline_hide).setVisible(!canDelete);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_timeline_delete) {
                    showDeleteConfirmDialog(item);
                } else if (menuItem.getItemId() == R.id.menu_timeline_hide) {
                    // Hiding needs a login. The request sends the writer's user no, not the
                    // entry's.
                    if (StGamerUtil.login((BaseActivity) mContext)) {
                        VHttpClientUsage.requestTimelineNoShow(mContext, item.getUserNo(), mReloadListener);
                    }
                }
                // Every item click counts as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    private void showDeleteConfirmDialog(final TimelineData item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.msg_delete_confirm);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Names the entry by its bbs no; the reload follows through mReloadListener.
                VHttpClientUsage.requestTimelineDelete(mContext, item.getBbsNo(), mReloadListener);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        GCommonUI.showAlertDialog(mContext, builder);
    }

    /**
     * The row shows the like count the server answers with.
     */
    private void requestLike(final TimelineData item) {
        VHttpClientUsage.postDiscussionLike(mContext, item.getBbsNo(), new VHttpClientListener() {
            @Override
            public void onRequest() {
                showRefresh(true);
            }

            @Override
            public void onSuccess(JSONObject response) {
                showRefresh(false);
                if (response != null) {
                    // The server's like_cnt replaces the count; when it is missing, the current
                    // count is kept.
                    item.setLikeCount(response.optString("like_cnt", item.getLikeCount()));
                    // The index is looked up again after the answer because the list may have been
                    // reloaded or grown meanwhile, and an entry no longer in it is not redrawn.
                    // With 2 headers, index 3 redraws adapter position 5.
                    int index = mItems.indexOf(item);
                    if (index >= 0) {
                        notifyItemChanged(getHeaderItemCount() + index);
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.w(TAG, "requestLike : " + error);
                showRefresh(false);
            }
        });
    }

    private void requestReply(TimelineData item, String reply, final EditText input) {
        VHttpClientUsage.sendReply(mContext, item.getBbsNo(), reply, "", "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                showRefresh(true);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Empties the input of the row the reply was typed into.
                input.setText("");
                showRefresh(false);
                requestReload();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.w(TAG, "requestReply : " + error);
                showRefresh(false);
            }
        });
    }

    /**
     * Delete and hide change which entries the timeline has, so it is reloaded after either.
     */
    private final VHttpClientListener mReloadListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            showRefresh(true);
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The host's reload brings in the changed entries; there is no local removal.
            showRefresh(false);
            requestReload();
        }

        @Override
        public void onFailure(ErrorInfo error) {
            LogUtils.w(TAG, "onFailure : " + error);
            showRefresh(false);
        }
    };

    /**
     * Runs each time a write box is added, wiring its picture, remove and send controls to this
     * adapter's state.
     */
    private void bindWriteView() {
        final EditText input = mWriteView.findViewById(R.id.headerview_timeline_write_input);

        mWriteView.findViewById(R.id.headerview_timeline_write_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StGamerUtil.login((BaseActivity) mContext)) {
                    // The picked picture reaches the host under REQUEST_ATTACH_PICTURE.
                    StGamerUtil.startGetPic((BaseActivity) mContext, REQUEST_ATTACH_PICTURE);
                }
            }
        });

        mWriteView.findViewById(R.id.headerview_timeline_write_attach_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setAttachDataList so the write box hides the picture at once.
                setAttachDataList(null);
            }
        });

        mWriteView.findViewById(R.id.headerview_timeline_write_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // Example: only spaces and no picture is ignored; spaces with a picture is sent,
                // with the text as typed.
                boolean hasPicture = mAttachDataList != null && mAttachDataList.size() > 0;
                if ((TextUtils.isEmpty(text.trim()) && !hasPicture) || mBbs == null) {
                    return;
                }
                if (!StGamerUtil.login((BaseActivity) mContext)) {
                    return;
                }
                DeviceUtils.hideKeyboard(mContext, input);
                requestWrite(text, input);
            }
        });

        // Shows a feed or picture that was set before the write box was added.
        updateWriteView();
    }

    /**
     * Posts the text, and the waiting picture if any, as a new entry of the feed.
     */
    private void requestWrite(String text, final EditText input) {
        // Posts to the feed's item no, with the waiting picture list as it stands at send time.
        VHttpClientUsage.postDiscussion(mContext, mBbs.getItemNo(), "", "", text, "", "", mAttachDataList, false, new VHttpClientListener() {
            @Override
            public void onRequest() {
                showRefresh(true);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Text and picture are cleared before the reload, leaving the write box empty for
                // the next post.
                input.setText("");
                setAttachDataList(null);
                showRefresh(false);
                requestReload();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.w(TAG, "requestWrite : " + error);
                showRefresh(false);
            }
        });
    }

    /**
     * Shows the writer's picture and the waiting picture in the write box.
     */
    private void updateWriteView() {
        // Without a write box there is nothing to redraw.
        if (mWriteView == null) {
            return;
        }

        RoundedAppCompatImageView writerThumb = mWriteView.findViewById(R.id.headerview_timeline_write_thumb);
        // Without a feed or its user, the writer picture is left as it was.
        if (mBbs != null && mBbs.getUserData() != null) {
            mGlideRequestManager.load(mBbs.getUserData().getThumbUrl()).into(writerThumb);
        }

        View attachRoot = mWriteView.findViewById(R.id.headerview_timeline_write_attach_root);
        if (mAttachDataList != null && mAttachDataList.size() > 0) {
            attachRoot.setVisibility(View.VISIBLE);
            ImageView attachImage = mWriteView.findViewById(R.id.headerview_timeline_write_attach);
            mGlideRequestManager.load(mAttachDataList.get(0).getThumbUrl()).into(attachImage);
        } else {
            attachRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while no RefreshListener is set.
     */
    private void showRefresh(boolean show) {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(show);
        }
    }

    /**
     * Asks the host, through onSend, to reload the timeline.
     */
    private void requestReload() {
        if (mRefreshListener != null) {
            mRefreshListener.onSend();
        }
    }

    /**
     * Holds a plain container; the header view itself is moved in at bind time.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup rootView;

        HeaderViewHolder(ViewGroup itemView) {
            super(itemView);
            rootView = itemView;
        }
    }

    /**
     * Looks up each of the row's views once, when the row is created.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private final RoundedAppCompatImageView imgviewUserThumb;
        private final TextView txtviewNick;
        private final TextView txtviewDate;
        private final ImageView imgviewMore;
        private final TextView txtviewDesc;
        private final View layoutImage;
        private final ImageView imgviewImage;
        private final ImageView imgviewPlayIcon;
        private final TextView txtviewLikeCnt;
        private final TextView txtviewViewCnt;
        private final TextView txtviewReplyCnt;
        private final LinearLayout layoutReplyList;
        private final View layoutReplyInput;
        private final EditText edittxtReply;
        private final View btnReplySend;

        ContentViewHolder(View itemView) {
            super(itemView);
            imgviewUserThumb = itemView.findViewById(R.id.imgview_timeline_user_thumb);
            txtviewNick = itemView.findViewById(R.id.txtview_timeline_text_nick);
            txtviewDate = itemView.findViewById(R.id.txtview_timeline_text_date);
            imgviewMore = itemView.findViewById(R.id.imgview_timeline_more);
            txtviewDesc = itemView.findViewById(R.id.txtview_timeline_text_desc);
            layoutImage = itemView.findViewById(R.id.layout_timeline_image);
            imgviewImage = itemView.findViewById(R.id.imgview_timeline_image_bg);
            imgviewPlayIcon = itemView.findViewById(R.id.imgview_timeline_image_icon);
            txtviewLikeCnt = itemView.findViewById(R.id.txtview_timeline_like_cnt);
            txtviewViewCnt = itemView.findViewById(R.id.txtview_timeline_view_cnt);
            txtviewReplyCnt = itemView.findViewById(R.id.txtview_timeline_reply_cnt);
            layoutReplyList = itemView.findViewById(R.id.layout_timeline_reply_list);
            layoutReplyInput = itemView.findViewById(R.id.layout_timeline_reply_input);
            edittxtReply = itemView.findViewById(R.id.edittxt_timeline_reply_input);
            btnReplySend = itemView.findViewById(R.id.btn_timeline_reply_send);
        }
    }
}
