/*
 * Feeds a HeaderFooterRecyclerViewAdapter three sections: caller-supplied header views, one user
 * card per JsonObject in a Gson array, and a single "more" footer that is dropped in today-gamer
 * mode. Each header is wrapped in a vertical LinearLayoutCompat holder and is moved into the bound
 * holder on every bind. Content binding reads "profile_image_url" and "nickname" from each object.
 * Images load through one shared Glide request manager whose error drawable is the empty profile
 * icon. Exceptions while binding content are caught and logged rather than thrown to the
 * RecyclerView.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.util.ArrayList;

public class HeaderViewUserRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {
    private static final String TAG = "GGOMA_" + HeaderViewUserRecyclerViewAdapter.class.getSimpleName();

    /**
     * Holds only an empty container; the real header view is added into it when bound.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup rootView;

        public HeaderViewHolder(ViewGroup itemView) {
            super(itemView);

            rootView = itemView;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout root;

        public FooterViewHolder(View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.i_footer_more_root);
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {

        private RoundedAppCompatImageView thumbnail;
        private TextView title;

        public ContentViewHolder(ViewGroup itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.i_user_card_image);
            title = itemView.findViewById(R.id.i_user_card_title);
        }
    }

    /**
     * Index equals header position, and addHeader(v) inserts at 0, so the header added last
     * without an index shows first.
     */
    private ArrayList<View> mHeaderViews;
    // Content items
    private JsonArray items = new JsonArray();
    // Context
    private Context context;
    // Item Click Listener
    private View.OnClickListener onClickListener;

    /**
     * When true, getFooterItemCount returns 0 and the "more" footer is not shown.
     */
    private boolean mIsToDayGamerMode = false;

    /**
     * Stays null if Glide.with throws in the constructor; content binds then fail inside
     * settingContentRow's catch and are only logged.
     */
    private RequestManager mGlideRequestManager;
    /**
     * The error drawable also covers the null-model load used for rows with no image URL.
     */
    private RequestOptions mUserRequestOptions;

    public HeaderViewUserRecyclerViewAdapter(Context context, JsonArray items, boolean isToDayGamerMode) {
        super();
        mHeaderViews = new ArrayList<>();
        this.context = context;
        this.items = items;
        this.mIsToDayGamerMode = isToDayGamerMode;

        mUserRequestOptions = new RequestOptions().error(R.drawable.ic_profile_none);

        try {
            // dontAnimate as a default request option applies to every load made through this
            // manager.
            mGlideRequestManager = Glide.with(context).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        } catch (Exception e){
        }
    }

    /**
     * Index counts content items only, not adapter positions; a non-object element throws
     * ClassCastException.
     */
    public JsonObject getItem(int index){
        return (JsonObject)items.get(index);
    }

    public JsonArray getItems() {
        return items;
    }

    /**
     * Does not notify the adapter, so the caller must refresh; getContentItemCount reads the new
     * array's size.
     */
    public void setItems(JsonArray items) {
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void addHeader(View v) {
        addHeader(0, v);
    }

    public void addHeader(int index, View v) {
        mHeaderViews.add(index, v);
    }


    @Override
    public int getHeaderItemCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getFooterItemCount() {
        return mIsToDayGamerMode ? 0 : 1;
    }

    @Override
    public int getContentItemCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Full width with wrap-content height, so each header's own height sets the row height.
        LinearLayoutCompat layoutCompat = new LinearLayoutCompat(parent.getContext());
        layoutCompat.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutCompat.setOrientation(LinearLayoutCompat.VERTICAL);
        return new HeaderViewHolder(layoutCompat);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.i_footer_more, parent, false);
        // Replaces the inflated layout params with a fixed 72dp by 96dp footer.
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dpToPx(context, 72), DeviceUtils.dpToPx(context, 96)));
        return new FooterViewHolder(viewGroup);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.i_user_card_item, parent, false);
        return new ContentViewHolder(viewGroup);
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A View can have only one parent, so a header still attached to an earlier holder is
        // detached first; otherwise addView throws IllegalStateException. The cast holds because
        // headers are only ever added into LinearLayoutCompat holders here.
        if (mHeaderViews.get(position).getParent() != null) {
            ((LinearLayoutCompat)mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        ((HeaderViewHolder) holder).rootView.addView(mHeaderViews.get(position));
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // A null array skips binding, leaving a recycled holder showing its previous card.
        if(items == null || items.get(position) == null)
            return;

        try {

            // A non-object element throws here and is logged by the catch below.
            JsonObject object = (JsonObject) items.get(position);
            settingContentRow((ContentViewHolder) holder, object);
        } catch (Exception e) {
            LogUtils.d(TAG, "Exception :", e);
        }
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
    }

    private void settingContentRow(ContentViewHolder viewHolder, JsonObject object) {
        try {

            // A missing key and a JSON null value both fall through to the else branch.
            if (object.get("profile_image_url") != null && !object.get("profile_image_url").isJsonNull()) {

                String URL = object.get("profile_image_url").getAsString();

                // 썸네일 - URL
                if (viewHolder.thumbnail != null) {
                    URL = StGamerUtil.convertUrlHTTPtoHTTP2(URL);

                    mGlideRequestManager
                        .load(URL)
                        .apply(mUserRequestOptions)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                        .into(viewHolder.thumbnail);
                    // Keeps the whole row object on the thumbnail for later lookup through the
                    // tag_info key.
                    viewHolder.thumbnail.setTag(R.string.tag_info, object);
                }
            } else if (viewHolder.thumbnail != null) {
                // Loading null replaces any image left by a recycled holder with the error
                // drawable.
                mGlideRequestManager
                    .load((String) null)
                    .apply(mUserRequestOptions)
                    .into(viewHolder.thumbnail);
                viewHolder.thumbnail.setTag(R.string.tag_info, object);
            }

            // 닉네임
            if (object.get("nickname") != null) {
                String nickname = object.get("nickname").getAsString();
                if (viewHolder.title != null)
                    viewHolder.title.setText(nickname);
            }

        } catch (Exception e) {
            // The exception is logged and not rethrown, so a bad row leaves the rest of the list
            // bound.
            LogUtils.d(TAG, e.toString());
        }
    }
}
