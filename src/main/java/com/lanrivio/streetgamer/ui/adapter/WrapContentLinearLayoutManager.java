package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Vertical LinearLayoutManager for lists whose data changes often (chat, video lists). When the
 * adapter's data and its notify calls disagree, RecyclerView throws an IndexOutOfBoundsException
 * ("Inconsistency detected") while laying out; this manager logs it and skips that layout pass
 * instead of crashing, and the next layout shows the current data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "GGOMA_" + WrapContentLinearLayoutManager.class.getSimpleName();

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e(TAG, "onLayoutChildren", e);
        }
    }
}
