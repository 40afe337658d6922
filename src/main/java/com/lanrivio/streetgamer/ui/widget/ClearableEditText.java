/*
 * Adds a clear icon at the end edge of an AppCompatEditText, shown while the text is non-empty and
 * hidden otherwise. A TextWatcher updates the icon after every edit. onTouchEvent checks where a
 * finger lifts: inside the icon's strip at the end, the text is emptied and the optional listener
 * is told; anywhere else the touch goes to normal handling.
 */
package com.lanrivio.streetgamer.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Text field with a clear button at its end while it holds text; tapping the button empties the
 * field and tells the listener.
 */
public class ClearableEditText extends AppCompatEditText {

    public interface Listener {
        void didClearText();
    }

    private final Drawable mClearIcon;
    private Listener mListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the platform's close/cancel icon. Its bounds must be set here because relative
        // compound drawables are drawn with bounds they already carry.
        mClearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClearIcon(!TextUtils.isEmpty(s));
            }
        });
        // Sets the icon for text already present from the layout, since the watcher fires only on
        // later changes.
        showClearIcon(!TextUtils.isEmpty(getText()));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void showClearIcon(boolean show) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 is the end slot in the relative order start, top, end, bottom, and the other
        // three drawables are kept as they were.
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? mClearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that ends on the clear button (the end of the field, on either layout direction)
        // clears the text instead of moving the cursor.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The hit strip spans the icon plus the end padding. With a 48px icon and 16px padding
            // in a 500px-wide field, left-to-right clears on touches at x 436 or more, and
            // right-to-left at x 64 or less.
            int iconWidth = mClearIcon.getBounds().width() + getPaddingEnd();
            boolean onIcon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? event.getX() <= iconWidth
                    : event.getX() >= getWidth() - iconWidth;
            if (onIcon) {
                // Setting empty text runs the watcher, which hides the icon again.
                setText("");
                if (mListener != null) {
                    mListener.didClearText();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
