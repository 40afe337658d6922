package com.lanrivio.streetgamer.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for a screen and tells a callback when it appears or goes
 * away. The keyboard counts as shown while the window's visible area is more than 15% shorter
 * than the screen's root view, measured on every layout of the given root layout.
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    /**
     * Told when the keyboard appears or goes away. Called on the main thread.
     */
    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private final ViewGroup mLayout;
    private final InputMethodManager mImm;
    private final Rect mVisibleFrame = new Rect();
    private SoftKeyboardChanged mCallback;
    private boolean mIsKeyboardShow = false;

    public SoftKeyboard(ViewGroup layout, InputMethodManager imm) {
        mLayout = layout;
        mImm = imm;
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver observer = mLayout.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(SoftKeyboard.this);
                observer.addOnGlobalLayoutListener(SoftKeyboard.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(SoftKeyboard.this);
            }
        });
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    /**
     * Opens the keyboard even when no text field has focus yet. Does nothing while it is shown,
     * since the toggle would close it.
     */
    public void openSoftKeyboard() {
        if (!mIsKeyboardShow) {
            mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    public void closeSoftKeyboard() {
        mImm.hideSoftInputFromWindow(mLayout.getWindowToken(), 0);
    }

    @Override
    public void onGlobalLayout() {
        mLayout.getWindowVisibleDisplayFrame(mVisibleFrame);
        int rootHeight = mLayout.getRootView().getHeight();
        boolean isShow = (rootHeight - mVisibleFrame.bottom) > rootHeight * KEYBOARD_MIN_HEIGHT_RATIO;

        if (isShow == mIsKeyboardShow) {
            return;
        }
        mIsKeyboardShow = isShow;
        if (mCallback != null) {
            if (isShow) {
                mCallback.onSoftKeyboardShow();
            } else {
                mCallback.onSoftKeyboardHide();
            }
        }
    }
}
