/*
 * SnapHelper's idle step asks findSnapView for the item nearest the centre and then
 * calculateDistanceToFinalSnap for how far to scroll it. Both measure with the same two centre
 * helpers, so the scroll lands where the search measured. One OrientationHelper is cached and
 * rebuilt only when another layout manager comes in.
 */
package com.lanrivio.streetgamer.ui.customui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * SnapHelper for a horizontal list: when scrolling stops, the item whose centre is nearest the
 * list's horizontal centre is scrolled to the centre. A fling runs freely and the snap follows.
 */
public class CenterHorizontalSnapHelper extends SnapHelper {

    /**
     * Null until the first horizontal measurement, then reused between calls.
     */
    @Nullable
    private OrientationHelper mHorizontalHelper;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // Positive when the item sits right of centre, e.g. item centre 300 and list centre
            // 200 give 100, and scrolling by 100 px centres it; the vertical distance stays 0.
            out[0] = childCenter(targetView, helper) - listCenter(helper);
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!layoutManager.canScrollHorizontally()) {
            return null;
        }
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        int center = listCenter(helper);

        View closestChild = null;
        // The strict less-than keeps the earlier child on a tie; with no children null comes back
        // and nothing snaps.
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(childCenter(child, helper) - center);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // No target for a fling: the list flings normally and findSnapView picks the item once it
        // stops.
        return RecyclerView.NO_POSITION;
    }

    private int childCenter(View child, OrientationHelper helper) {
        // Decorated bounds include decoration offsets, so item spacing counts toward the item's
        // width.
        return helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
    }

    private int listCenter(OrientationHelper helper) {
        // Centre inside the padding, e.g. start padding 20 and total space 400 give 220.
        return helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Comparing layout managers means swapping the list's manager never measures with a stale
        // helper.
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
