package com.lanrivio.streetgamer.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter for lists made of three parts in this order: header items, content items, footer
 * items. Subclasses give the count of each part and create and bind its holders with positions
 * counted inside that part (the first content item is content position 0 whatever the header
 * count). Each part has its own view type: headers 0, footers 1, content 2.
 */
public abstract class HeaderFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_CONTENT = 2;

    public abstract int getHeaderItemCount();

    public abstract int getContentItemCount();

    public abstract int getFooterItemCount();

    protected abstract RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public final int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    /**
     * Positions past the content (including ones past the end of the list) count as footers.
     */
    @Override
    public final int getItemViewType(int position) {
        int headerCount = getHeaderItemCount();
        if (position < headerCount) {
            return VIEW_TYPE_HEADER;
        }
        if (position < headerCount + getContentItemCount()) {
            return VIEW_TYPE_CONTENT;
        }
        return VIEW_TYPE_FOOTER;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return onCreateHeaderItemViewHolder(parent, viewType);
            case VIEW_TYPE_FOOTER:
                return onCreateFooterItemViewHolder(parent, viewType);
            default:
                return onCreateContentItemViewHolder(parent, viewType);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderItemCount();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headerCount + contentCount) {
            onBindContentItemViewHolder(holder, position - headerCount);
        } else {
            onBindFooterItemViewHolder(holder, position - headerCount - contentCount);
        }
    }

    /**
     * Call after a header was added at position (counted among the headers).
     *
     * @throws IndexOutOfBoundsException if position is not a current header position
     */
    protected final void notifyHeaderItemInserted(int position) {
        int headerCount = getHeaderItemCount();
        if (position < 0 || position >= headerCount) {
            throw new IndexOutOfBoundsException("The given position " + position
                    + " is not within the position bounds for header items [0 - " + (headerCount - 1) + "].");
        }
        notifyItemInserted(position);
    }

    /**
     * Call after itemCount content items were added from positionStart (counted among the content
     * items).
     *
     * @throws IndexOutOfBoundsException if the range does not lie within the current content items
     */
    protected final void notifyContentItemRangeInserted(int positionStart, int itemCount) {
        int contentCount = getContentItemCount();
        if (positionStart < 0 || itemCount < 0 || positionStart + itemCount > contentCount) {
            throw new IndexOutOfBoundsException("The given range [" + positionStart + " - "
                    + (positionStart + itemCount - 1) + "] is not within the position bounds for content items [0 - "
                    + (contentCount - 1) + "].");
        }
        notifyItemRangeInserted(positionStart + getHeaderItemCount(), itemCount);
    }
}
