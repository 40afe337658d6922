/*
 * Draws a row of dots below a RecyclerView's items, one per item, and paints the first visible
 * item's dot in the active colour. getItemOffsets reserves the indicator height under every child.
 * onDrawOver counts the items, centres the row in the strip at the parent's bottom, paints all
 * dots inactive and then paints the highlight. Both passes share one Paint, and each sets its
 * colour before drawing.
 */
package com.lanrivio.streetgamer.ui.customui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.ui.adapter.HomeSpotlightAdapter;

// 리사이클러뷰 아래 동그라미 점
public class RecyclerViewIndicator extends RecyclerView.ItemDecoration {

	private final float mIndicatorHeight;
	private final float mIndicatorItemLength;
	private final float mIndicatorSelectItemLength;
	private final float mIndicatorItemPadding;
	private int colorActive = 0xFFFD3366;
	private int colorInactive = 0xFFECECEC;

	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private final Paint mPaint = new Paint();

	private Context mContext;

	/**
	 * All sizes are dp values scaled by the system display density in DP, so a density of 2 gives
	 * a 10 px strip and 20 px gaps.
	 */
	public RecyclerViewIndicator(Context context) {
		mIndicatorHeight = (5 * DP);
		mIndicatorItemLength = (3 * DP);
		mIndicatorSelectItemLength = (3 * DP);
		mIndicatorItemPadding = (10 * DP);

		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mContext = context;
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

		final RecyclerView.Adapter adapter = parent.getAdapter();
		int itemCount = 0;
		// For HomeSpotlightAdapter the dot count comes from getRealCount rather than getItemCount.
		// The modulo at the highlight step folds any position past that count back onto a dot.
		if (adapter instanceof HomeSpotlightAdapter) {
			HomeSpotlightAdapter tmpAdapter = (HomeSpotlightAdapter)adapter;
			itemCount = tmpAdapter.getRealCount();
		} else {
			itemCount = parent.getAdapter().getItemCount();
		}
		// Returning here also keeps the later modulo from dividing by zero.
		if (itemCount <= 0) {
			return;
		}

		// center horizontally, calculate width and subtract half from center
		float totalLength = mIndicatorItemLength * (itemCount - 1);
		// Example at density 2 with three items: lengths of 12 and gaps of 40, plus one selected
		// length of 6, give 58 px, so a 400 px wide parent starts the row at 171.
		float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
		float indicatorTotalWidth = totalLength + paddingBetweenItems + mIndicatorSelectItemLength;
		float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

		// place at the bottom of the allotted space
		float indicatorPosY = parent.getHeight() - mIndicatorHeight;

		// 배경채우기-
		drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

		// find active page (which should be highlighted)
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		// The cast requires a LinearLayoutManager, and the first visible item is taken as the
		// active page.
		int activePosition = layoutManager.findFirstVisibleItemPosition();
		if (activePosition == RecyclerView.NO_POSITION) {
			return;
		}

		layoutManager.findViewByPosition(activePosition);
		drawHighlights(c, indicatorStartX, indicatorPosY, activePosition % itemCount, 0F, itemCount);
	}

	private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
		mPaint.setColor(colorInactive);

		// width of item indicator including padding
		final float itemWidth = mIndicatorSelectItemLength + mIndicatorItemPadding;

		float start = indicatorStartX;
		for (int i = 0; i < itemCount; i++) {
			// draw a circle for every item
			int radius = (int) Math.sqrt(Math.pow((mIndicatorItemLength + start) - start, 2) + Math.pow(indicatorPosY - indicatorPosY, 2));
			c.drawCircle(start, indicatorPosY, radius, mPaint);
			// Dots step by the selected length plus padding, the same pitch drawHighlights uses,
			// so the highlight lands on a dot.
			start += itemWidth;
		}
	}

	private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress, int itemCount) {
		mPaint.setColor(colorActive);

		// width of item indicator including padding
		final float itemWidth = mIndicatorSelectItemLength + mIndicatorItemPadding;

		// onDrawOver always passes 0 here, so the highlight is a full circle of radius
		// mIndicatorSelectItemLength over the dot at highlightPosition.
		if (progress == 0F) {
			// no swipe, draw a normal indicator
			float highlightStart = indicatorStartX + (itemWidth * highlightPosition);
			int radius = (int) Math.sqrt(Math.pow((mIndicatorSelectItemLength + highlightStart) - highlightStart, 2) + Math.pow(indicatorPosY - indicatorPosY, 2));
			c.drawCircle(highlightStart, indicatorPosY, radius, mPaint);
		} else {
			float highlightStart = indicatorStartX + (highlightPosition * itemWidth);
			// calculate partial highlight
			float partialLength = mIndicatorSelectItemLength * progress;

			// draw the cut off highlight
			c.drawLine(highlightStart + partialLength, indicatorPosY, highlightStart + mIndicatorSelectItemLength, indicatorPosY, mPaint);

			// draw the highlight overlapping to the next item as well
			if (highlightPosition < (itemCount - 1)) {
				highlightStart += itemWidth;
				c.drawLine(highlightStart, indicatorPosY, highlightStart + partialLength, indicatorPosY, mPaint);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, @NonNull RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Every child gets this bottom offset, which forms the strip where onDrawOver draws the
		// dots.
		outRect.bottom = (int) mIndicatorHeight;
	}

	private static final float DP = Resources.getSystem().getDisplayMetrics().density;
}
