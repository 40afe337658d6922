/*
 * Draws a horizontal divider under feed items in a RecyclerView, taking the height, horizontal
 * margin and color from FeedConfig. onDraw walks the laid-out children in order and skips an item
 * when it or the next visible item is a UI view type, when it is not visible, or when its measured
 * height is zero. The color comes from an explicit FeedConfig color when one is set and otherwise
 * from a color resource, and it is read again on every draw.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;

public class FeedDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final FeedConfig feedConfig;
    private final LinearLayoutManager layoutManager;
    /**
     * One drawable is reused for every divider; only its color and bounds change between draws.
     */
    private final ColorDrawable dividerDrawable;

    public FeedDividerItemDecoration(FeedConfig feedConfig, LinearLayoutManager layoutManager) {
        super();
        this.feedConfig = feedConfig;
        this.layoutManager = layoutManager;
        this.dividerDrawable = new ColorDrawable();
    }

    /**
     * Returns the first VISIBLE child after index, or null if there is none. GONE and INVISIBLE
     * children are passed over, so the check looks past hidden rows.
     */
    private View findNextVisibleChild(ViewGroup viewGroup, int index) {
        View child;
        int viewCount = viewGroup.getChildCount();

        for (int i = index + 1; i < viewCount; i++) {
            child = viewGroup.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }

        return null;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        dividerDrawable.setColor(resolveSeparatorColor(parent.getContext(), feedConfig));

        // The horizontal extent is the same for every divider. For example, width 1080, zero
        // padding and margin 16 give left 16 and right 1064.
        int left = parent.getPaddingLeft() + feedConfig.getSeparatorHorizontalMargin();
        int right = parent.getWidth() - parent.getPaddingRight() - feedConfig.getSeparatorHorizontalMargin();

        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int viewType = layoutManager.getItemViewType(child);

            // 현재 아이템이나 다음 아이템이 UI 타입인 경우에는 경계선을 그리지 않습니다.
            View nextView = findNextVisibleChild(parent, i);
            // -1 is only a placeholder for a missing next view. The nextView null check below
            // keeps it from being tested as a view type.
            int nextViewType = nextView == null ? -1 : layoutManager.getItemViewType(nextView);

            // The last visible item still gets a divider unless it is a UI type itself, because a
            // missing next view does not suppress the line.
            if ((nextView != null && FeedListItem.isUiViewType(nextViewType)) || FeedListItem.isUiViewType(viewType)) {
                continue;
            }

            if (child.getVisibility() != View.VISIBLE || child.getMeasuredHeight() == 0) {
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin. For example, bottom 400, margin
            // 8 and separator height 2 draw from 408 to 410.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + feedConfig.getSeparatorHeight();

            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
        }
    }

    private int resolveSeparatorColor(Context context, FeedConfig feedConfig) {
        // An explicit color takes precedence over the resource id; null means no explicit color
        // was set.
        if (feedConfig.getSeparatorColor() != null) {
            return feedConfig.getSeparatorColor();
        } else {
            return ContextCompat.getColor(context, feedConfig.getSeparatorColorResId());
        }
    }
}
