/*
 * Binds a list with three sections through a header/footer RecyclerView base adapter: header views
 * supplied from outside, VideoData rows, and footer views. The base class gets each section's size
 * from the three count methods and calls the matching create and bind hooks; each hook indexes its
 * own list with the position it receives, so positions are section-relative. Header and footer
 * views are moved into wrapper layouts when bound. Content rows show title, game, a live label or
 * a duration, thumbnails loaded with Glide and Picasso, and the uploader's avatar, except the
 * fourth row, which becomes an ad slot or stays blank depending on the app region.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class VideoListRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        String VOD = "VOD";
        String LIVE = "LIVE";
        String FOLLOW = "FOLLOW";
    }

    private static final String TAG = "GGOMA_" + VideoListRecyclerViewAdapter.class.getSimpleName();

    private final Context mContext;
    private final String mType;

    /**
     * Glide manager with animations turned off by default; the two option sets below are applied
     * per load on top of these defaults.
     */
    private final RequestManager mGlideRequestManager;
    private final RequestOptions mUserRequestOptions;
    private final RequestOptions mVideoRequestOptions;

    private final int size = 0;
    private ArrayList<VideoData> items = new ArrayList<>();

    private UserData currentUserData;

    private boolean isExternalList = false;

    private View.OnClickListener onClickListener;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();

    /**
     * -1 means no custom row layout; the default layout is picked when the first content holder is
     * created.
     */
    private int rowResId = -1;

    public VideoListRecyclerViewAdapter(Context context, int rowResId, @NonNull String type) {
        this.mContext = context;
        this.mType = type;
        this.rowResId = rowResId;

        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate();
        this.mGlideRequestManager = Glide.with(context).setDefaultRequestOptions(requestOptions);

        this.mUserRequestOptions = new RequestOptions()
                .error(R.drawable.ic_profile_none);
        // override with a single size gives a square target, so avatars are decoded at the row's
        // avatar dimension rather than at full size.
        this.mUserRequestOptions.override(mContext.getResources().getDimensionPixelSize(R.dimen.row_video_list_user_size));

        this.mVideoRequestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_unsupported_file_format)
                .error(R.drawable.ic_unsupported_file_format);
        this.mVideoRequestOptions.override(mContext.getResources().getDimensionPixelSize(R.dimen.ui_list_video_thumb_width));

        isExternalList = false;
    }

    public VideoListRecyclerViewAdapter(Context context, @NonNull String type) {
        this(context, -1, type);
    }

    /**
     * position is an index into the content items only; headers are not counted.
     */
    public VideoData getItem(int position) {
        return items.get(position);
    }

    public ArrayList<VideoData> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list object itself, so changes the caller makes to it later show up here;
     * no notify is sent, so the view changes only on the next refresh.
     */
    public void setItems(ArrayList<VideoData> list) {
        this.items = list;
    }

    public void setCurrentUserData(UserData user) {
        this.currentUserData = user;
    }

    /**
     * Read in the ContentViewHolder constructor, so it reaches only rows whose holders are created
     * after this call.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setIsExternalList(boolean isExternalList) {
        this.isExternalList = isExternalList;
    }

    /**
     * Unlike the View overload, this sends no notify; a position at or beyond the header count is
     * ignored.
     */
    public void removeHeader(int position) {
        if (mHeaderViews != null && mHeaderViews.size() > position) {
            mHeaderViews.remove(position);
        }
    }

    public void removeHeader(View view) {
        if (mHeaderViews != null && mHeaderViews.contains(view)) {
            int index = mHeaderViews.indexOf(view);
            if (mHeaderViews != null && mHeaderViews.size() > index) {
                mHeaderViews.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends at the end of the header list; both addHeader overloads trigger a full refresh.
     */
    public void addHeader(View view) {
        addHeader(mHeaderViews.size(), view);
    }

    public void addHeader(int position, View view) {
        mHeaderViews.add(position, view);
        notifyDataSetChanged();
    }

    /**
     * Unlike addHeader, footers are added without any notify.
     */
    public void addFooter(int position, View view) {
        mFooterViews.add(position, view);
    }

    public void addFooter(View view) {
        addFooter(mFooterViews.size(), view);
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getFooterItemCount() {
        return mFooterViews.size();
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // An empty vertical wrapper; the real header view is placed into it at bind time, so one
        // holder can carry different headers as it is recycled.
        LinearLayoutCompat headerContent = new LinearLayoutCompat(parent.getContext());
        headerContent.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        headerContent.setOrientation(LinearLayoutCompat.VERTICAL);
        return new HeaderViewHolder(headerContent);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayoutCompat footerContent = new LinearLayoutCompat(parent.getContext());
        return new FooterViewHolder(footerContent);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        // The chosen layout is stored back, so -1 resolves once to row_video_list and stays fixed
        // for every later holder.
        this.rowResId = (this.rowResId > 0) ? this.rowResId : R.layout.row_video_list;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.rowResId, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The wrapper is emptied first because a recycled holder may still contain another header.
        // A view can have only one parent, so the header is detached from its previous wrapper
        // before addView, which throws otherwise; the cast expects that parent to be a
        // LinearLayoutCompat wrapper.
        if (mHeaderViews != null && mHeaderViews.size() > position) {
            ((HeaderViewHolder) holder).rootView.removeAllViews();
            if (mHeaderViews.get(position).getParent() != null) {
                ((LinearLayoutCompat) mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
            }
            ((HeaderViewHolder) holder).rootView.addView(mHeaderViews.get(position));
        }
    }

    @Override
    protected void onBindContentItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Any exception thrown while binding is caught and logged, and the row keeps whatever it
        // showed from its previous bind.
        if (items != null && items.get(position) != null) {
            try {
                settingContentRow((ContentViewHolder) holder, position);
            } catch (Exception e) {
                LogUtils.logDebug(TAG, "Exception :", e);
            }
        }
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Detaches the footer from any earlier wrapper before adding it, as for headers; here the
        // wrapper is not emptied beforehand.
        if (mFooterViews.get(position).getParent() != null) {
            ((LinearLayoutCompat) mFooterViews.get(position).getParent()).removeView(mFooterViews.get(position));
        }
        ((FooterViewHolder) holder).rootView.addView(mFooterViews.get(position));
    }

    public void addAll(ArrayList<VideoData> list) {
        // A null target list, or a null or empty input, returns without adding anything or
        // notifying.
        if (items == null
                || list == null || list.size() < 1) {
            return;
        }

        // The range starts at the first new item, e.g. 10 old plus 5 new reports 10..14.
        // If notifying fails, a full refresh is done instead.
        int startIndex = items.size();

        items.addAll(list);

        try {
            notifyContentItemRangeInserted(startIndex, list.size());
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // Does nothing when the list is already empty; otherwise the list is emptied in place,
        // which also empties a list a caller passed to setItems.
        if (items == null || items.size() < 1) {
            return;
        }
        try {
            items.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    private void settingContentRow(ContentViewHolder holder, int position) {
        // The fourth row is reserved for an ad slot
        if (position == 3) {
            // When isKoreaApp is false, the row's main content is hidden and the AdView is shown
            // and loaded, so the video at index 3 is not displayed; when it is true, both the main
            // content and the VOD group are hidden, leaving the slot blank.
            if (!StGamerUtil.isKoreaApp()) {
                holder.mainView.setVisibility(View.GONE);
                holder.globalAdView.setVisibility(View.VISIBLE);
                holder.globalAdView.loadAd(StGamerConstants.AD_REQUEST);
                return;

            } else {
                if (StGamerUtil.isKoreaApp()) {
                    holder.vodHideGroup.setVisibility(View.GONE);
                    holder.mainView.setVisibility(View.GONE);
                    return;
                }
            }

        }

        // Holders are recycled, so visibility is set again on every bind; a holder last used for
        // the ad slot gets its main view back here.
        if (StGamerUtil.isKoreaApp()) {
            holder.vodHideGroup.setVisibility(View.VISIBLE);
        } else {
            holder.vodHideGroup.setVisibility(View.GONE);
        }
        holder.mainView.setVisibility(View.VISIBLE);

        final VideoData item = items.get(position);
        String title = item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.txtviewVideoTitle.setText(title);
            holder.txtviewVideoTitle.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the title's layout space, unlike GONE.
            holder.txtviewVideoTitle.setVisibility(View.INVISIBLE);
        }

        String gameName = item.getCategoryName();
        if (!TextUtils.isEmpty(gameName)) {
            holder.txtviewGameTitle.setText(gameName);
        } else {
            // Cleared instead of left as it was, so a recycled row does not show the previous
            // item's game.
            holder.txtviewGameTitle.setText(null);
        }

        // Live items show the type label and no duration; any other type hides the label and shows
        // a duration if one is present.
        if (TextUtils.equals(item.getType(), "live")) {
            holder.txtviewVideoDuration.setVisibility(View.GONE);
            holder.txtviewVideoType.setVisibility(View.VISIBLE);
        } else {
            holder.txtviewVideoType.setVisibility(View.GONE);
            String strDuration = item.getStrDuration();
            if (!TextUtils.isEmpty(strDuration)) {
                // A duration of "00:00" hides the duration view.
                if (!strDuration.equals("00:00")) {
                    holder.txtviewVideoDuration.setVisibility(View.VISIBLE);
                    holder.txtviewVideoDuration.setText(strDuration);
                } else {
                    holder.txtviewVideoDuration.setVisibility(View.GONE);
                }
            } else {
                holder.txtviewVideoDuration.setVisibility(View.GONE);
            }
        }

        String imageBadge = item.getBadgeURL();
        if (!TextUtils.isEmpty(imageBadge)) {
            holder.imageviewGrade.setVisibility(View.VISIBLE);
            imageBadge = StGamerUtil.convertUrlHTTPtoHTTP2(imageBadge);
            // The badge options are applied to this load only, on top of the shared defaults.
            mGlideRequestManager
                    .load(imageBadge).apply(mVideoRequestOptions).into(holder.imageviewGrade);
        } else {
            holder.imageviewGrade.setVisibility(View.GONE);
        }

        // The URL goes through the util conversion before the emptiness check below.
        final String imgUrl = StGamerUtil.convertUrlHTTPtoHTTP2(item.getVideoThumb());
        // With no thumbnail URL the view shows the unsupported-format image.
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.get()
                    .load(imgUrl)
                    .into(holder.imgviewVideoThumb, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // On a failed load the fallback image replaces whatever the view held.
                            holder.imgviewVideoThumb.setImageResource(R.drawable.ic_unsupported_file_format);
                        }
                    });
        } else {
            // Cancelling stops an earlier load started for this recycled view from finishing later
            // and overwriting the fallback image.
            Picasso.get().cancelRequest(holder.imgviewVideoThumb);
            holder.imgviewVideoThumb.setImageResource(R.drawable.ic_unsupported_file_format);
        }

        String userName = item.getUserNickName();
        holder.txtviewUserName.setText(userName);

        // The VideoData tag lets the shared click listener on the avatar find out which video's
        // row was tapped.
        holder.imgviewUserThumb.setTag(R.string.tag_holder_video_info, item);
        if (holder.imgviewUserThumb != null) {
            String imageUser = StGamerUtil.convertUrlHTTPtoHTTP2(item.getUserThumb());
            // Glide shows the profile placeholder from mUserRequestOptions when the avatar load
            // fails.
            mGlideRequestManager
                    .load(imageUser).apply(mUserRequestOptions).into(holder.imgviewUserThumb);

            int borderColor;

            // Without a user color, the border uses the fixed hex value below, converted in the
            // same way.
            if (!TextUtils.isEmpty(item.getUserColor())) {
                String userColor = item.getUserColor();

                borderColor = ColorUtils.getConvertColor(mContext, userColor);
                holder.imgviewUserThumb.setBorderColor(borderColor);
            } else {
                String colorHex = "#ffc12cfb";
                borderColor = ColorUtils.getConvertColor(mContext, colorHex);
                holder.imgviewUserThumb.setBorderColor(borderColor);
            }
        }

        holder.txtviewCreateTime.setText(item.getTimeago());

        // The row root carries the same item tag, so a listener on the whole row can read the
        // video as well.
        holder.rootView.setTag(R.string.tag_holder_video_info, item);
    }

    /**
     * Inner rather than static so that its constructor can read the adapter's onClickListener.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final View mainView;
        private final AdView globalAdView;

        private final ImageView imageviewGrade, imgviewVideoThumb;
        private final TextView txtviewVideoTitle, txtviewGameTitle, txtviewVideoType, txtviewVideoDuration;
        private final RoundedAppCompatImageView imgviewUserThumb;
        private final TextView txtviewUserName, txtviewCreateTime;

        private final Group vodHideGroup;

        public ContentViewHolder(View view) {
            super(view);

            this.rootView = view;
            this.mainView = view.findViewById(R.id.row_video_list_main);
            this.globalAdView = (AdView) view.findViewById(R.id.row_video_list_ads_global);

            this.imageviewGrade = (ImageView) view.findViewById(R.id.imgview_row_video_list_thumb_grade);

            this.imgviewVideoThumb = (ImageView) view.findViewById(R.id.imgview_row_video_list_thumb);
            this.txtviewVideoTitle = (TextView) view.findViewById(R.id.txtview_row_video_list_title);
            this.txtviewGameTitle = (TextView) view.findViewById(R.id.row_video_list_game_name);
            this.txtviewVideoType = (TextView) view.findViewById(R.id.txtview_row_video_list_video_type);
            this.txtviewVideoDuration = (TextView) view.findViewById(R.id.txtview_row_video_list_play_time);

            this.imgviewUserThumb = (RoundedAppCompatImageView) view.findViewById(R.id.imgview_row_video_list_thumb_user);
            if (onClickListener != null) {
                this.imgviewUserThumb.setOnClickListener(onClickListener);
            }

            this.txtviewUserName = (TextView) view.findViewById(R.id.txtview_row_video_list_user_name);
            this.txtviewCreateTime = (TextView) view.findViewById(R.id.txtview_row_video_list_create_time);

            this.vodHideGroup = (Group) view.findViewById(R.id.row_video_list_vod_hide);

        }
    }

    /**
     * Static because it needs no adapter state.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup rootView;

        public HeaderViewHolder(ViewGroup view) {
            super(view);
            this.rootView = view;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ViewGroup rootView;

        public FooterViewHolder(ViewGroup view) {
            super(view);
            this.rootView = view;
        }
    }

}
