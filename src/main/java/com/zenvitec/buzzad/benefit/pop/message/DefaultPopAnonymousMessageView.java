/*
 * Inflates the anonymous message layout into this view; the title is a fixed string resource with
 * no arguments, and only the description changes, showing the remaining seconds.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * The default anonymous message view.
 */
public class DefaultPopAnonymousMessageView extends PopAnonymousMessageView {

    private TextView titleView;
    private TextView descriptionView;

    public DefaultPopAnonymousMessageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bz_view_anonymous_message, this);
        this.titleView = findViewById(R.id.textTitle);
        this.descriptionView = findViewById(R.id.textDescription);
    }

    @Override
    public String getMessage() {
        // Returns the shown title text, which stays the same resource string on every update.
        return titleView.getText().toString();
    }

    @Override
    public void updateView(int remainingSeconds) {
        titleView.setText(getContext().getString(R.string.bz_pop_anonymous_message_view_title));
        descriptionView.setText(getContext().getString(R.string.bz_pop_message_view_description, remainingSeconds));
    }

    @Override
    public int getDurationInSeconds() {
        // Uses the base default of 5 seconds, so the countdown shows 5 down to 0.
        return DEFAULT_DURATION_IN_SECOND;
    }
}
