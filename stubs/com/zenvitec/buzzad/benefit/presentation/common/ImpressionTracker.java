/*
 * Stand-in for the com.zenvitec reward SDK's impression tracker (the SDK's core is not in the tree):
 * the view counts as impressed the first time it is laid out shown with at least the given part of
 * its area on screen.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class ImpressionTracker {

    public interface OnImpressListener {
        void onImpress(View view);
    }

    private final View mView;

    private final float mMinVisibleRatio;

    private OnImpressListener mListener;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            check();
            return true;
        }
    };

    public ImpressionTracker(View view, float minVisibleRatio, OnImpressListener listener) {
        mView = view;
        mMinVisibleRatio = minVisibleRatio;
        mListener = listener;
        view.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        check();
    }

    private void check() {
        if (mListener == null || !mView.isShown()) {
            return;
        }
        Rect rect = new Rect();
        long area = (long) mView.getWidth() * mView.getHeight();
        if (area > 0 && mView.getGlobalVisibleRect(rect) && (long) rect.width() * rect.height() >= area * mMinVisibleRatio) {
            OnImpressListener listener = mListener;
            mImpressed = true;
            destroy();
            listener.onImpress(mView);
        }
    }

    public void destroy() {
        mListener = null;
        mView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
    }

    private boolean mImpressed;

    /**
     * Half the view on screen counts as impressed.
     */
    public ImpressionTracker(View view, OnImpressListener listener) {
        this(view, 0.5f, listener);
    }

    public boolean isImpressed() {
        return mImpressed;
    }
}
