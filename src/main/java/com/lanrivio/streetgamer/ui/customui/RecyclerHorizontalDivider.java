/*
 * Gives each RecyclerView child fixed left, top and right offsets, plus a bottom offset on every
 * child but the last. The eight-argument constructor adds optional overrides for the first item's
 * left and top and the last item's bottom. The four-argument constructor sets these overrides to
 * -1, so they never apply.
 */
package com.lanrivio.streetgamer.ui.customui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.util.DeviceUtils;

public class RecyclerHorizontalDivider extends RecyclerView.ItemDecoration {
	private int mLeftMargin;
	private int mTopMaring;
	private int mRightMargin;
	private int mBottomMaring;

	private int mStartMargin;
	private int mStartTopMargin;
	private int mEndRightMargin;
	private int mEndBottomMargin;

	public RecyclerHorizontalDivider(int left, int top, int right, int bottom) {
		mLeftMargin = left;
		mTopMaring = top;
		mRightMargin = right;
		mBottomMaring = bottom;

		// Any override that is not above zero stays off, because getItemOffsets applies each one
		// only when it is positive.
		mStartMargin = -1;
		mStartTopMargin = -1;
		mEndRightMargin = -1;
		mEndBottomMargin = -1;
	}

	// Start Margin, End Magin 은 맨 처음, 마지막 셀에 대한 여백이다
	public RecyclerHorizontalDivider(int left, int top, int right, int bottom, int start, int StartTop, int EndRight , int EndBottom ) {
		mLeftMargin = left;
		mTopMaring = top;
		mRightMargin = right;
		mBottomMaring = bottom;
		mStartMargin = start;
		mStartTopMargin = StartTop;
		mEndRightMargin = EndRight;
		mEndBottomMargin = EndBottom;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.left = mLeftMargin;
		outRect.top = mTopMaring;

		if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 || DeviceUtils.isRTL()) {
			outRect.right = mRightMargin;
		} else {
			outRect.right = mRightMargin;
		}

		// The last item keeps the zero bottom left by the super call, unless mEndBottomMargin
		// replaces it below.
		if ( parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1 ) {
			outRect.bottom = mBottomMaring;
		}

		// Example: left 8 and start 16 give the first item a left offset of 16 and every other
		// item 8.
		if ( mStartMargin > 0 ) {
			if ( parent.getChildAdapterPosition(view) == 0 ) {
				outRect.left = mStartMargin;
			}
		}
		if ( mStartTopMargin > 0 ) {
			if ( parent.getChildAdapterPosition(view) == 0 ) {
				outRect.top = mStartTopMargin;
			}
		}
		if ( mEndBottomMargin > 0 ) {
			if ( parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ) {
				outRect.bottom = mEndBottomMargin;
			}
		}
	}
}
