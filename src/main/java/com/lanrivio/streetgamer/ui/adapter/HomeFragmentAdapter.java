/*
 * Shows only externally created header views. The content and footer counts are zero, so their
 * create and bind methods are not reached through these counts. Each header row is an empty
 * full-width ConstraintLayout wrapper, and binding moves the header view at that position into it,
 * detaching it from whichever wrapper held it before. addHeader and removeHeader change the list
 * and send the matching change notification.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HomeFragmentAdapter extends HeaderFooterRecyclerViewAdapter {

    /**
     * Header views in display order; a view's index here is the position passed to
     * onBindHeaderItemViewHolder.
     */
    private ArrayList<View> mHeaderList = new ArrayList<>();

    @Override
    public int getHeaderItemCount() {
        return mHeaderList.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        // The wrapper starts empty; the header view is put into it at bind time, so any holder can
        // show any header.
        ConstraintLayout root = new ConstraintLayout(parent.getContext());
        root.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        return new HeaderViewHolder(root);
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position past the end of the list leaves the wrapper as it is.
        if(mHeaderList != null && mHeaderList.size() > position) {
            ((HeaderViewHolder) holder).rootView.removeAllViews();
            // A view can have only one parent, so the header is detached from its current wrapper
            // before it is added. The cast assumes that parent is a ConstraintLayout; a header
            // still attached to another kind of parent would throw ClassCastException here.
            if(mHeaderList.get(position).getParent() != null)
                ((ConstraintLayout) mHeaderList.get(position).getParent()).removeView(mHeaderList.get(position));
            ((HeaderViewHolder) holder).rootView.addView(mHeaderList.get(position));
        }
    }

    @Override
    public int getContentItemCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getFooterItemCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public synchronized void addHeader(View view)
    {
        // Appends the header after the existing ones.
        addHeader(mHeaderList.size(), view);
    }

    public synchronized void addHeader(int position, View view)
    {
        // Made visible again because removeHeader hides views it removes.
        view.setVisibility(View.VISIBLE);
        // A position outside 0..size throws IndexOutOfBoundsException before any notification is
        // sent.
        mHeaderList.add(position, view);

        notifyHeaderItemInserted(position);
    }

    public synchronized void removeHeader(View view)
    {
        // A view that is not in the list is ignored.
        if (mHeaderList != null && mHeaderList.contains(view) == true){

            // indexOf finds the first occurrence, so a view added twice loses only its first entry
            // per call.
            int position = mHeaderList.indexOf(view);
            if (mHeaderList != null && mHeaderList.size() > position) {
                view.setVisibility(View.GONE);

                mHeaderList.remove(position);

                // Refreshes all rows rather than notifying one removed position.
                notifyDataSetChanged();
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        private ConstraintLayout rootView;

        public HeaderViewHolder(@NonNull ConstraintLayout itemView) {
            super(itemView);

            rootView = itemView;
        }
    }
}
