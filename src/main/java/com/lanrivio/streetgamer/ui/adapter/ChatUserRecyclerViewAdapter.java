/*
 * Feeds a RecyclerView with chat participants, with optional header views above them and no
 * footers. The base HeaderFooterRecyclerViewAdapter asks for counts of headers, content and
 * footers, then calls the matching create and bind hooks here. Content rows are filled by
 * settingRow from the UserData list. The mode passed to the constructor picks one of two row
 * styles for the adapter's whole life: a plain participant list showing each user's role, or a
 * gift ranking showing candy icons and purchased points. A listener set through setOnClickListener
 * reaches only holders created after it is set.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;

import java.util.ArrayList;

public class ChatUserRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {

    /**
     * Glide manager bound to the constructor's context, with animation turned off by default so
     * recycled rows swap thumbnails without a transition.
     */
    private RequestManager mGlideRequestManager;
    private final RequestOptions mUserRequestOptions;

    public final static int MODEL_TYPE_CHAT_USER_LIST = 0;
    public final static int MODEL_TYPE_CHAT_GIFT_USER_LIST = 1;

    private View.OnClickListener onClickListener;

    /**
     * Fixed by the constructor, and settingRow branches on it for every row. Any value other than
     * the two constants leaves only the thumbnail, name and tags set.
     */
    private int argFragmentMode = MODEL_TYPE_CHAT_USER_LIST;  // 2가지 타입을 모두 사용

    /**
     * Backing list, handed out as is by getItems, so callers change it in place and the list
     * redraws only after they notify the adapter.
     */
    private ArrayList<UserData> items = new ArrayList<>();
    /**
     * Views shown as headers, in list order; each one is moved into a header holder's container
     * when it is bound.
     */
    private ArrayList<View> mHeaderViews = new ArrayList<>();

    private Context context;

    public ChatUserRecyclerViewAdapter(Context context, int mode) {
        super();

        this.context = context;

        RequestOptions preloadOptions = new RequestOptions().dontAnimate();
        mGlideRequestManager = Glide.with(context)
                .setDefaultRequestOptions(preloadOptions);

        mUserRequestOptions = new RequestOptions().error(R.drawable.ic_profile_none);
        this.argFragmentMode = mode;
    }

    public UserData getItem(int position) {
        return items.get(position);
    }

    public ArrayList<UserData> getItems() {
        return items;
    }

    /**
     * Inserts at index 0, so headers added this way end up in reverse order: adding A and then B
     * gives [B, A].
     */
    public void addHeader(View view) {
        addHeader(0, view);
    }

    public void addHeader(int index, View view) {
        mHeaderViews.add(index, view);
    }

    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Empty vertical container, full width and wrapping its height. The real header view is
        // placed into it at bind time, which lets one holder type serve every header.
        LinearLayoutCompat v = new LinearLayoutCompat(parent.getContext());
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        );
        v.setLayoutParams(lp);
        v.setOrientation(LinearLayoutCompat.VERTICAL);
        HeaderViewHolder viewHolder = new HeaderViewHolder(v);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayoutCompat v = new LinearLayoutCompat(parent.getContext());
        FooterViewHolder viewHolder = new FooterViewHolder(v);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_user_list, parent, false);
        return new ContentViewHolder(v);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        public HeaderViewHolder(ViewGroup linearLayoutView) {
            super(linearLayoutView);
            this.rootView = linearLayoutView;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        private CardView rootView;
        private RoundedAppCompatImageView imgviewUserThumb;
        private TextView txtviewUserName;
        private TextView txtviewUserSummary;
        private TextView txtviewUserRole;
        private AppCompatImageView giftCandyImageView;
        private TextView giftCandyCount;

        public ContentViewHolder(View itemView) {
            super(itemView);

            this.rootView = (CardView) itemView;
            this.imgviewUserThumb = (RoundedAppCompatImageView) itemView.findViewById(R.id.imgview_follow_thumb);
            // The listener is read here, when the holder is built, so setOnClickListener must come
            // before rows are first created or those rows get no thumbnail clicks.
            if (onClickListener != null) {
                this.imgviewUserThumb.setOnClickListener(onClickListener);
                this.imgviewUserThumb.setFocusable(false);
            }
            this.txtviewUserName = (TextView) itemView.findViewById(R.id.txtview_video_uploader_nick);
            this.txtviewUserSummary = (TextView) itemView.findViewById(R.id.txtview_video_uploader_summary);
            this.txtviewUserRole = (TextView) itemView.findViewById(R.id.txtview_follow_role);

            this.giftCandyImageView = (AppCompatImageView) itemView.findViewById(R.id.imgview_live_chat_gift_icon);
            this.giftCandyCount = (TextView) itemView.findViewById(R.id.txtview_row_live_chat_gift_cnt);
        }
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A View can have only one parent, so a header still sitting in another holder's container
        // from an earlier bind is detached before being added here. The cast assumes that parent
        // is one of these LinearLayoutCompat containers.
        if (mHeaderViews.get(position).getParent() != null) {
            ((LinearLayoutCompat) mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        ((HeaderViewHolder) holder).rootView.addView(mHeaderViews.get(position));
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position is used directly as an index into items.
        UserData data = items.get(position);
        settingRow((ContentViewHolder) holder, data, position);
        return;
    }

    private void settingRow(ContentViewHolder holder, UserData data, int position) {
        String thumbUrl = data.getThumbUrl();
        if (holder.imgviewUserThumb != null) {
            // Thumbnails that fail to load fall back to ic_profile_none through
            // mUserRequestOptions.
            mGlideRequestManager.load(thumbUrl).apply(mUserRequestOptions).into(holder.imgviewUserThumb);
            holder.imgviewUserThumb.setTag(R.string.tag_info, data);
        }

        holder.txtviewUserName.setText(data.getNickName());

        if (argFragmentMode == MODEL_TYPE_CHAT_USER_LIST) {
            String userLevelType = context.getString(R.string.title_chatuser_list);
            String role = data.getRole();
            // The role label is hidden first so a recycled row never keeps an earlier manager's
            // label. Only "manager" shows it again, while "owner" changes the summary text but
            // leaves the label hidden. Any other role, null included, keeps the generic
            // title_chatuser_list summary.
            holder.txtviewUserRole.setVisibility(View.GONE);
            if (TextUtils.equals(role, "manager")) {
                // 매니저 표시
                holder.txtviewUserRole.setVisibility(View.VISIBLE);
                String txt = context.getString(R.string.role_manager);
                userLevelType = txt;
            } else if (TextUtils.equals(role, "owner")) {
                String txt = context.getString(R.string.role_owner);
                userLevelType = txt;
            }
            holder.txtviewUserSummary.setText(userLevelType);
        }
        else if (argFragmentMode == MODEL_TYPE_CHAT_GIFT_USER_LIST) {
            int resImageId;
            // Ranking by position: 0 gets ic_candy_10000 and a primary-colour border, 1 and 2 get
            // ic_candy_3000 and a primary-colour border, and 3 and above get ic_candy_default and
            // a light grey border. This makes the top three stand out.
            if (position == 0) {
                resImageId = R.drawable.ic_candy_10000;
                holder.imgviewUserThumb.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            else if (position > 0 && position < 3) {
                resImageId = R.drawable.ic_candy_3000;
                holder.imgviewUserThumb.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
            else {
                resImageId = R.drawable.ic_candy_default;
                holder.imgviewUserThumb.setBorderColor(ContextCompat.getColor(context, R.color.light_grey));
            }

            holder.txtviewUserRole.setVisibility(View.GONE);
            holder.txtviewUserSummary.setVisibility(View.GONE);

            holder.giftCandyImageView.setVisibility(View.VISIBLE);
            // A transparent filter leaves the candy drawable in its own colours.
            holder.giftCandyImageView.setColorFilter(ContextCompat.getColor(context, android.R.color.transparent));
            holder.giftCandyImageView.setImageResource(resImageId);

            holder.giftCandyCount.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the point value into its decimal text.
            holder.giftCandyCount.setText("" + data.getPurchasedPoint());
        }

        // Click handlers read the row's UserData under tag_info, either from the thumbnail or from
        // the topmost view of the hierarchy it sits in.
        holder.imgviewUserThumb.setTag(R.string.tag_info, data);
        holder.imgviewUserThumb.getRootView().setTag(R.string.tag_info, data);
    }

    /**
     * Takes effect only for holders created afterwards, because the ContentViewHolder constructor
     * reads this field.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
