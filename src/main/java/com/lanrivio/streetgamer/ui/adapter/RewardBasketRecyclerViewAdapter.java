/*
 * Lays out reward rows in a RecyclerView by filling the header/footer base class's hooks: counts
 * plus create and bind methods for header, content and footer rows. The caller adds header views
 * with addHeader, and each one is placed inside its own vertical container when bound. No footers
 * are counted. Content rows come from the items list, which getItems returns for the caller to
 * fill. Each row shows the entry's icon and title, is half the screen wide, and carries its
 * RewardFactoryData as a tag.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.RewardFactoryData;
import com.lanrivio.streetgamer.util.DeviceUtils;

import java.util.ArrayList;

public class RewardBasketRecyclerViewAdapter extends HeaderFooterRecyclerViewAdapter {

    private Context context;

    /**
     * getItems returns this same list object, so entries the caller adds through it appear once
     * the adapter is notified.
     */
    private ArrayList<RewardFactoryData> items = new ArrayList<RewardFactoryData>(); // Item List 정보
    /**
     * Kept in display order: header position n binds mHeaderViews.get(n).
     */
    private ArrayList<View> mHeaderViews = new ArrayList<View>();

    public RewardBasketRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public RewardFactoryData getItem(int position) {
        return items.get(position);
    }

    public ArrayList<RewardFactoryData> getItems() {
        return items;
    }

    public void addHeader(View header) {
        // Appends at the end, so headers appear in the order they are added.
        addHeader(mHeaderViews.size(), header);
    }

    public void addHeader(int index, View header) {
        // Later headers shift down one place. The index must be between 0 and the current size, or
        // ArrayList throws IndexOutOfBoundsException.
        mHeaderViews.add(index, header);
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
        // Zero footers, so no footer row is counted.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // Each header gets a full-width, wrap-height vertical container; the actual header view is
        // added at bind time.
        LinearLayoutCompat headerContainer = new LinearLayoutCompat(parent.getContext());

        headerContainer.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContainer.setOrientation(LinearLayoutCompat.VERTICAL);

        return new RewardBasketRecyclerViewAdapter.HeaderViewHolder(headerContainer);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return new RewardBasketRecyclerViewAdapter.FooterViewHolder(new LinearLayoutCompat(parent.getContext()));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reward_charge, parent, false);
        // 새 뷰를 만든다.
        v.setLayoutParams(new ConstraintLayout.LayoutParams((DeviceUtils.getSize(context).x / 2), ConstraintLayout.LayoutParams.WRAP_CONTENT));
        return new RewardBasketRecyclerViewAdapter.ContentViewHolder(v);
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardBasketRecyclerViewAdapter.HeaderViewHolder headerViewHolder = (RewardBasketRecyclerViewAdapter.HeaderViewHolder) holder;
        // A View can have only one parent, so a header still attached to an earlier container is
        // detached first; otherwise addView would throw IllegalStateException. The cast holds when
        // that parent is one of these header containers.
        if(mHeaderViews.get(position).getParent() != null) {
            ((LinearLayoutCompat)mHeaderViews.get(position).getParent()).removeView(mHeaderViews.get(position));
        }
        headerViewHolder.rootView.addView(mHeaderViews.get(position));
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is used directly as an index into items.
        RewardFactoryData data = items.get(position);
        RewardBasketRecyclerViewAdapter.ContentViewHolder vh = (RewardBasketRecyclerViewAdapter.ContentViewHolder) holder;
        settingRow(vh, data);
    }

    /**
     * 설정 관련 Row 설정하기
     */
    private void settingRow(RewardBasketRecyclerViewAdapter.ContentViewHolder holder, RewardFactoryData data) {
        String title = data.getTitle();     // Title 정보
        int iconResId = data.getIconResId();

        // Only a positive resource id is applied; otherwise the image view is left untouched.
        if (iconResId > 0) {
            holder.imgviewIcon.setImageResource(iconResId);
        }

        holder.txtviewTitle.setText(title);
        // Tags the view returned by getRootView with the bound entry under the key
        // R.string.tag_info, so a handler reading that key gets this entry.
        holder.txtviewTitle.getRootView().setTag(R.string.tag_info, data);

    }

    /**
     * Custom ViewHolder
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
            imgviewIcon = (AppCompatImageView) itemView.findViewById(R.id.imgview_row_icon);
            txtviewTitle = (TextView) itemView.findViewById(R.id.txtview_row_title);

        }

        private AppCompatImageView imgviewIcon;
        private TextView txtviewTitle;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(ViewGroup v) {
            super(v);
            rootView = v;
        }

        /**
         * The container built in onCreateHeaderItemViewHolder, which the header view is placed
         * into.
         */
        private ViewGroup rootView;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }
}
