package com.lanrivio.streetgamer.ui.widget.draggablepanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrivio.streetgamer.R;

/**
 * Panel of two views, as the video player uses it: its first child, the drag view (the player),
 * sits at the top and its second child (the video's info) below it. Dragging the drag view down
 * shrinks it to half size into the bottom-right corner (minimized) while the second view slides
 * down and fades out; dragging it back up, or tapping it when click-to-maximize is on, brings it
 * back to full size (maximized). Once minimized it can be dragged sideways: past half its width it
 * is thrown off that side and the panel closes. A drag that stops short goes back to where it
 * started. While minimized, touches outside the drag view go on to the screen under the panel;
 * otherwise the panel covers that screen and keeps them. setEnabled(false) stops all dragging; the
 * children keep their own touches. A DraggableListener
 * is told where each move ends.
 */
public class DraggableView extends RelativeLayout {

    private static final float MINIMIZED_SCALE = 0.5f;
    private static final long ANIMATION_MILLIS = 250;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;

    private final int mTouchSlop;
    private final int mMinimizedMarginRight;
    private final int mMinimizedMarginBottom;

    private View mDragView;
    private View mSecondView;
    private DraggableListener mListener;
    private boolean mClickToMaximize;
    private boolean mClickToMinimize;

    /** 0 when maximized, 1 when minimized, in between while dragged. */
    private float mOffset = 0f;

    private ValueAnimator mAnimator;
    private boolean mTouchOnDragView;
    private int mDragMode = DRAG_NONE;
    private float mDownX;
    private float mDownY;
    private float mDownOffset;

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinimizedMarginRight = getResources().getDimensionPixelSize(R.dimen.draggable_view_minimized_margin_right);
        mMinimizedMarginBottom = getResources().getDimensionPixelSize(R.dimen.draggable_view_minimized_margin_bottom);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDragView = getChildAt(0);
        mSecondView = getChildAt(1);
    }

    public void setDraggableListener(DraggableListener listener) {
        mListener = listener;
    }

    public void setClickToMaximizeEnabled(boolean enabled) {
        mClickToMaximize = enabled;
    }

    public void setClickToMinimizeEnabled(boolean enabled) {
        mClickToMinimize = enabled;
    }

    /**
     * Height of the drag view at full size, in pixels.
     */
    public void setTopViewHeight(int height) {
        ViewGroup.LayoutParams params = mDragView.getLayoutParams();
        params.height = height;
        mDragView.setLayoutParams(params);
    }

    public boolean isMinimized() {
        return mOffset == 1f;
    }

    public void maximize() {
        settle(0f);
    }

    public void minimize() {
        settle(1f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The shrunk position depends on the sizes, so it is laid out again with them.
        applyOffset(mOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isAnimating()) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // A touch on the minimized player belongs to the panel, not to the player in it.
                return mTouchOnDragView && isMinimized();
            case MotionEvent.ACTION_MOVE:
                if (!mTouchOnDragView) {
                    return false;
                }
                findDragMode(ev);
                return mDragMode != DRAG_NONE;
            default:
                return false;
        }
    }

    /**
     * Reached when nothing in the panel took the touch. Besides the drags, the panel keeps every
     * touch while it is not minimized, so nothing reaches the screen it covers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || isAnimating()) {
            return !isMinimized();
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return mTouchOnDragView || !isMinimized();
            case MotionEvent.ACTION_MOVE:
                if (!mTouchOnDragView) {
                    return !isMinimized();
                }
                findDragMode(ev);
                if (mDragMode == DRAG_VERTICAL) {
                    float range = getVerticalDragRange();
                    float offset = range > 0 ? mDownOffset + (ev.getY() - mDownY) / range : mDownOffset;
                    applyOffset(Math.max(0f, Math.min(1f, offset)));
                } else if (mDragMode == DRAG_HORIZONTAL) {
                    float dx = ev.getX() - mDownX;
                    mDragView.setTranslationX(-mMinimizedMarginRight + dx);
                    mDragView.setAlpha(1f - Math.min(1f, Math.abs(dx) / getMinimizedWidth()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTouchOnDragView) {
                    return !isMinimized();
                }
                endTouch(ev);
                return true;
            default:
                return mTouchOnDragView || !isMinimized();
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mDragMode = DRAG_NONE;
        mTouchOnDragView = isOnDragView(ev.getX(), ev.getY());
    }

    /**
     * The first clear move decides: sideways only while minimized, otherwise up or down (down only
     * from full size).
     */
    private void findDragMode(MotionEvent ev) {
        if (mDragMode != DRAG_NONE) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (isMinimized() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragMode = DRAG_HORIZONTAL;
        } else if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx) && (dy > 0 || mOffset > 0f)) {
            mDragMode = DRAG_VERTICAL;
        }
    }

    private void endTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragMode == DRAG_NONE) {
            if (isMinimized() && mClickToMaximize) {
                maximize();
            } else if (!isMinimized() && mClickToMinimize) {
                minimize();
            }
        } else if (mDragMode == DRAG_VERTICAL) {
            settle(mOffset > 0.5f ? 1f : 0f);
        } else if (mDragMode == DRAG_HORIZONTAL) {
            float dx = ev.getX() - mDownX;
            float half = getMinimizedWidth() / 2f;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx < -half) {
                closeTo(false);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > half) {
                closeTo(true);
            } else {
                settle(1f);
            }
        }
        mDragMode = DRAG_NONE;
        mTouchOnDragView = false;
    }

    /**
     * Animates to full size (0) or to the corner (1) and tells the listener.
     */
    private void settle(final float target) {
        if (isAnimating()) {
            mAnimator.cancel();
        }
        final float startTranslationX = mDragView.getTranslationX() + mOffset * mMinimizedMarginRight;
        final float startAlpha = mDragView.getAlpha();
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIMATION_MILLIS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
                // A sideways drag that stopped short slides back in as well.
                float fraction = animation.getAnimatedFraction();
                mDragView.setTranslationX(mDragView.getTranslationX() + startTranslationX * (1f - fraction));
                mDragView.setAlpha(startAlpha + (1f - startAlpha) * fraction);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled || mListener == null) {
                    return;
                }
                if (target == 0f) {
                    mListener.onMaximized();
                } else {
                    mListener.onMinimized();
                }
            }
        });
        mAnimator.start();
    }

    private void closeTo(final boolean toRight) {
        float target = toRight ? getWidth() : -getWidth();
        mAnimator = ValueAnimator.ofFloat(mDragView.getTranslationX(), target);
        mAnimator.setDuration(ANIMATION_MILLIS);
        final float startAlpha = mDragView.getAlpha();
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDragView.setTranslationX((Float) animation.getAnimatedValue());
                mDragView.setAlpha(startAlpha * (1f - animation.getAnimatedFraction()));
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener == null) {
                    return;
                }
                if (toRight) {
                    mListener.onClosedToRight();
                } else {
                    mListener.onClosedToLeft();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Places both views for offset: the drag view shrinks about its bottom-right corner as it
     * moves down to the corner, and the second view follows it down, fading out. When minimized
     * the second view is hidden, so touches there reach the screen under the panel; a second view
     * its owner has set GONE is left so.
     */
    private void applyOffset(float offset) {
        mOffset = offset;
        if (mDragView == null) {
            return;
        }

        float scale = 1f - offset * (1f - MINIMIZED_SCALE);
        float translationY = offset * getVerticalDragRange();
        mDragView.setPivotX(mDragView.getWidth());
        mDragView.setPivotY(mDragView.getHeight());
        mDragView.setScaleX(scale);
        mDragView.setScaleY(scale);
        mDragView.setTranslationX(-offset * mMinimizedMarginRight);
        mDragView.setTranslationY(translationY);

        if (mSecondView != null) {
            mSecondView.setTranslationY(translationY);
            mSecondView.setAlpha(1f - offset);
            if (offset == 1f && mSecondView.getVisibility() == View.VISIBLE) {
                mSecondView.setVisibility(View.INVISIBLE);
            } else if (offset < 1f && mSecondView.getVisibility() == View.INVISIBLE) {
                mSecondView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * How far the drag view's bottom moves down between full size and the corner.
     */
    private float getVerticalDragRange() {
        return Math.max(0, getHeight() - mMinimizedMarginBottom - mDragView.getHeight());
    }

    private float getMinimizedWidth() {
        return Math.max(1f, mDragView.getWidth() * MINIMIZED_SCALE);
    }

    private boolean isOnDragView(float x, float y) {
        RectF bounds = new RectF(0, 0, mDragView.getWidth(), mDragView.getHeight());
        mDragView.getMatrix().mapRect(bounds);
        bounds.offset(mDragView.getLeft(), mDragView.getTop());
        return bounds.contains(x, y);
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }
}
