package com.lanrivio.streetgamer.ui.customui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrivio.streetgamer.util.PopupBubbleUtils;

/**
 * Floating bubble over a list (e.g. "back to top"). show() pops it in and hide() pops it out with
 * the PopupBubbleUtils animations; a tap reports to the PopupBubbleClickListener and hides the
 * bubble. Its text and icon come from the layout.
 */
public class PopupBubble extends AppCompatTextView {

    private static final long ANIMATION_DURATION = 300;

    /**
     * Told when the bubble is tapped.
     */
    public interface PopupBubbleClickListener {
        void bubbleClicked(Context context);
    }

    private PopupBubbleClickListener mListener;
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;

    public PopupBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.bubbleClicked(getContext());
                }
                hide();
            }
        });
    }

    public void setPopupBubbleListener(PopupBubbleClickListener listener) {
        mListener = listener;
    }

    public void show() {
        // Cancelling a running hide ends it at once (the bubble goes GONE) before popping in again.
        if (mHideAnimator != null) {
            mHideAnimator.cancel();
        }
        mShowAnimator = PopupBubbleUtils.popup(this, ANIMATION_DURATION);
        mShowAnimator.start();
    }

    /**
     * Does nothing while the bubble is not visible or is already being hidden, so it can be called
     * on every scroll step.
     */
    public void hide() {
        if (getVisibility() != View.VISIBLE || (mHideAnimator != null && mHideAnimator.isRunning())) {
            return;
        }
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
        }
        mHideAnimator = PopupBubbleUtils.popout(this, ANIMATION_DURATION, null);
        mHideAnimator.start();
    }

    /**
     * Takes the bubble off screen at once, without the hide animation.
     */
    public void deactivate() {
        if (mShowAnimator != null) {
            mShowAnimator.cancel();
        }
        if (mHideAnimator != null) {
            mHideAnimator.cancel();
        }
        setVisibility(View.GONE);
    }
}
