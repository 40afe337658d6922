package com.lanrivio.streetgamer.ui.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A Spinner that tells its listener each time its list is opened.
 */
public class CallbackSpinner extends AppCompatSpinner {

    private SpinnerOpenListener mListener;

    public interface SpinnerOpenListener {
        void onOpen();
    }

    public CallbackSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SpinnerOpenListener listener) {
        mListener = listener;
    }

    /**
     * A click opens the list; the listener hears of it first.
     */
    @Override
    public boolean performClick() {
        if (mListener != null) {
            mListener.onOpen();
        }
        return super.performClick();
    }
}
