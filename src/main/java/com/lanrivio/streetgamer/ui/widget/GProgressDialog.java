/*
 * A dialog showing a spinner with an optional line of white text below or beside it, on a
 * transparent, title-less window that dims what is behind. The constructor builds a vertical
 * LinearLayout holding the ProgressBar and a TextView; the setters change the text, its look, the
 * spinner drawable and the layout direction. show decides whether the text is visible from whether
 * any text is set at that moment.
 */
package com.lanrivio.streetgamer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class GProgressDialog extends Dialog {
	
	/**
	 * Theme attribute ids for the stock spinner styles; the one passed to the constructor becomes
	 * the ProgressBar's default style attribute.
	 */
	public static class Style {
		public static final int NORMAL = android.R.attr.progressBarStyle;
		public static final int INVERSE = android.R.attr.progressBarStyleInverse;
		public static final int SMALL = android.R.attr.progressBarStyleSmall;
		public static final int SMALL_INVERSE = android.R.attr.progressBarStyleSmallInverse;
		public static final int LARGE = android.R.attr.progressBarStyleLarge;
		public static final int LARGE_INVERSE = android.R.attr.progressBarStyleLargeInverse;
	}

	private final String TAG = "GGOMA_" + GProgressDialog.class.getSimpleName();

	private Context mContext;
	private TextView mTextView;
	private ProgressBar mProgress;
	private LinearLayout mLayout;
	/**
	 * Gap in pixels between the spinner and the text, put on the text's top or left edge depending
	 * on orientation.
	 */
	private final int DEFAULT_PADDING = 10;
	public GProgressDialog(Context context) {
		this(context, Style.NORMAL);
	}

	public GProgressDialog(Context context, int style) {
		super(context);
		mContext = context;
		initialize(style);
	}

	private void initialize(int style) {
		// The title feature must be requested before addContentView below, since a window rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setDimBehind(true);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mProgress = new ProgressBar(mContext, null, style);
		mProgress.setLayoutParams(params);

		mTextView = new TextView(mContext);
		mTextView.setVisibility(View.GONE);
		mTextView.setLayoutParams(params);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setPadding(0, DEFAULT_PADDING, 0, 0);

		mLayout = new LinearLayout(mContext);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mProgress);
		mLayout.addView(mTextView);

		// The children and the layout all use wrap-content, so the dialog is only as large as the
		// spinner plus the text.
		addContentView(mLayout, params);
	}

	/**
	 * Dim the background (behind) the dialog or not
	 * @param isDim
	 * <dt>{@code true}</dt>
	 * <dd>dim the background (behind)</dd>
	 * <dt>{@code false}</dt>
	 * <dd>do not dim the background (behind)</dd>
	 */
	public void setDimBehind(boolean isDim) {
		if (isDim) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	/**
	 * Expects LinearLayout.HORIZONTAL or VERTICAL; any other value gets the vertical top padding
	 * but is still passed to the layout.
	 */
	public void setOrientation(int orientation) {
		if (orientation == LinearLayout.HORIZONTAL) {
			mTextView.setPadding(DEFAULT_PADDING, 0, 0, 0);
		} else {
			mTextView.setPadding(0, DEFAULT_PADDING, 0, 0);
		}
		mLayout.setOrientation(orientation);
	}

	@Override
	public void show() {
		// Visibility is fixed here, so text set after show while the view is hidden stays hidden
		// until show is called again.
		if (!TextUtils.isEmpty(mTextView.getText())) {
			mTextView.setVisibility(View.VISIBLE);
		} else {
			mTextView.setVisibility(View.GONE);
		}
		
		super.show();
	}
	
	public void setText(int resid) {
		mTextView.setText(resid);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	public void setTextColor(ColorStateList colors) {
		mTextView.setTextColor(colors);
	}

	public void setTextSize(float size) {
		mTextView.setTextSize(size);
	}

	public void setTextSize(int unit, float size) {
		mTextView.setTextSize(unit, size);
	}

	/**
	 * Replaces the drawable the spinner draws in indeterminate mode.
	 */
	public void setProgressDrawable(Drawable d) {
		mProgress.setIndeterminateDrawable(d);
	}

	public void setProgressDrawable(int resid) {
		mProgress.setIndeterminateDrawable(ContextCompat.getDrawable(mContext, resid));
	}
}
