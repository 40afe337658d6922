/*
 * Stand-in for com.rockerhieu:rv-adapter-endless (not served on any registry): wraps a list
 * adapter, shows a loading row after its items while more may come, and asks for the next page
 * when that row comes into view. Only the members the app calls.
 */
package com.rockerhieu.rvadapter.endless;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Counts one row past the wrapped adapter's items while appending is on; that row gets the view
 * type Integer.MAX_VALUE and a centred ProgressBar. Binding it calls onLoadMoreRequested at most
 * once until onDataReady clears the pending flag. Changes in the wrapped adapter are forwarded at
 * the same positions, and moves are reported as a whole data change.
 */
public class EndlessRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PENDING = Integer.MAX_VALUE;

    public interface RequestToLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final Context mContext;
    private final RecyclerView.Adapter mWrapped;
    private final RequestToLoadMoreListener mListener;
    private boolean mKeepOnAppending = true;
    private boolean mDataPending = false;

    public EndlessRecyclerViewAdapter(Context context, RecyclerView.Adapter wrapped, RequestToLoadMoreListener listener) {
        mContext = context;
        mWrapped = wrapped;
        mListener = listener;
        mWrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The page asked for has arrived: keepOnAppending tells whether more may follow.
     */
    public void onDataReady(boolean keepOnAppending) {
        mDataPending = false;
        if (mKeepOnAppending != keepOnAppending) {
            mKeepOnAppending = keepOnAppending;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mWrapped.getItemCount() + (mKeepOnAppending ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mWrapped.getItemCount() ? TYPE_PENDING : mWrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_PENDING) {
            return mWrapped.onCreateViewHolder(parent, viewType);
        }
        FrameLayout row = new FrameLayout(mContext);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new ProgressBar(mContext), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_PENDING) {
            mWrapped.onBindViewHolder(holder, position);
        } else if (!mDataPending) {
            mDataPending = true;
            mListener.onLoadMoreRequested();
        }
    }
}
