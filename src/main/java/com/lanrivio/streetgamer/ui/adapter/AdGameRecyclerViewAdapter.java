/*
 * Builds a RecyclerView list of sponsored game ads, with optional header views placed above the
 * ads and no footer. Header, content and footer rows are split by the
 * HeaderFooterRecyclerViewAdapter base class through the count and create/bind hooks overridden
 * here. Header views are supplied whole and re-parented into a vertical wrapper on each bind. Ad
 * rows read their fields from Gson objects and tag both the row and its install area with the ad
 * object. The click listener is read when a content holder is created, so it must be set before
 * the first rows are built. Neither setItems nor addHeader notifies the adapter, so callers must
 * request a refresh themselves.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.ArrayList;

public class AdGameRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {

    private static final String TAG = "GGOMA_" + AdGameRecyclerViewAdapter.class.getSimpleName();

    private ImageLoader mImageLoader;

    private Context context;
    /**
     * Holds the caller's array itself, not a copy. Changes the caller makes later show up here
     * without any notification.
     */
    private JsonArray items = new JsonArray();

    private ArrayList<View> mHeaderViews = new ArrayList<>();

    private View.OnClickListener onClickListener;

    private RequestManager mGlideRequestManager;
    private RequestOptions mRequestOptions;

    public AdGameRecyclerViewAdapter(Context ctx){
        context = ctx;

        mGlideRequestManager = Glide.with(ctx).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        // A fixed 500-pixel override for banner images, unlike the pager adapter's dimension-based
        // size.
        mRequestOptions = new RequestOptions().override(500);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;

        private TextView title;
        private TextView promotxt;
        private TextView headline;
        private AppCompatImageView banner;
        private AppCompatImageView icon;
        private View install;

        public ContentViewHolder(ViewGroup view) {
            super(view);

            rootView = view;
            title = view.findViewById(R.id.title);
            promotxt = view.findViewById(R.id.promotxt);
            headline = view.findViewById(R.id.headline);
            banner = view.findViewById(R.id.banner);
            icon = view.findViewById(R.id.icon);
            install = view.findViewById(R.id.layout_header);


            // The listener is captured at holder creation. A holder created before
            // setOnClickListener runs never gets a handler, and later changes do not reach
            // existing holders.
            if(onClickListener != null){
                install.setOnClickListener(onClickListener);
            }
        }
    }


    public JsonObject getItem(int position)
    {
        // The cast throws if the element at that position is not a JSON object.
        return (JsonObject) items.get(position);
    }

    public JsonArray getItems()
    {
        return items;
    }

    public void setItems(JsonArray items)
    {
        this.items = items;
    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        onClickListener = listener;
    }

    public void addHeader(View view)
    {
        addHeader(0, view);
    }

    public void addHeader(int index, View view)
    {
        mHeaderViews.add(index, view);
    }

    @Override
    public int getHeaderItemCount() {

        return mHeaderViews.size();
    }

    @Override
    public int getContentItemCount() {

        return items.size();
    }

    @Override
    public int getFooterItemCount() {

        return 0;
    }

    /**
     * Every header gets a fresh vertical wrapper, and the real header view is placed inside it at
     * bind time.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup viewGroup, int vType) {
        LinearLayoutCompat vlayout = new LinearLayoutCompat(viewGroup.getContext());
        vlayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        vlayout.setOrientation(LinearLayoutCompat.VERTICAL);

        HeaderViewHolder headerViewHolder = new HeaderViewHolder(vlayout);
        return headerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup viewGroup, int i) {
        LinearLayoutCompat vlayout = new LinearLayoutCompat(viewGroup.getContext());
        FooterViewHolder footerViewHolder = new FooterViewHolder(vlayout);
        return footerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup viewGroup, int vType) {
        ViewGroup vlayout = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_ad_game_list, viewGroup, false);
        ContentViewHolder contentViewHolder = new ContentViewHolder(vlayout);
        return contentViewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // A View may have only one parent. A header that a recycled wrapper still holds is
        // detached first, otherwise addView would throw. The cast assumes the old parent is one of
        // these wrappers.
        if(mHeaderViews.get(position).getParent() != null){
            ((LinearLayoutCompat)mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        ((HeaderViewHolder)viewHolder).rootView.addView(mHeaderViews.get(position));
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A null entry leaves the row unbound, so a recycled holder keeps showing its previous ad.
        if (items == null || items.get(position) == null){
            return;
        }

        try {
            JsonObject adObject = (JsonObject) items.get(position);
            settingContentRow((ContentViewHolder) viewHolder, adObject);
        }catch (Exception e){
            LogUtils.d(TAG, "Exception :", e);
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            holder.title.setText("");
            holder.promotxt.setText("");
            holder.headline.setText("");
            holder.install.setTag(R.string.tag_info, null);
            holder.rootView.setTag(R.string.tag_info, null);
        }
    }

    private void settingContentRow(ContentViewHolder viewHolder, JsonObject object) {
        String icon = object.get("icon114").getAsString();
        String banner = object.get("banner1024x500").getAsString();
        String title = object.get("title").getAsString();
        String headline = object.get("headline_text").getAsString();
        String promtext = object.get("prom_text").getAsString();

        String packageName = object.get("package_id").getAsString();
        String installLink = object.get("tracking_link").getAsString();

        viewHolder.title.setText(title);
        viewHolder.promotxt.setText(promtext);
        viewHolder.headline.setText(headline);
        // The override is applied to both the banner and the icon load below. The banner shows a
        // half-size thumbnail first.
        mGlideRequestManager.load(banner).apply(mRequestOptions).thumbnail(0.5f).into(viewHolder.banner);
        mGlideRequestManager.load(icon).apply(mRequestOptions).into(viewHolder.icon);

        // Both tags use the R.string.tag_info key, so a listener reads the ad with getTag of that
        // key on whichever view it receives.
        viewHolder.install.setTag(R.string.tag_info, object);
        viewHolder.rootView.setTag(R.string.tag_info, object);

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootView;
        public HeaderViewHolder(ViewGroup headerRootView) {
            super(headerRootView);
            rootView = headerRootView;
        }
    }


    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
