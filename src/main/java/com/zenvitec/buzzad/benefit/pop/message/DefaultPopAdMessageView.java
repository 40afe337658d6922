/*
 * Inflates the ad message layout into this view, then fills its title with the reward and its
 * description with the remaining seconds, both formatted from string resources.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.pop.R;

/**
 * The default message view for ads.
 */
public class DefaultPopAdMessageView extends PopAdMessageView {

    private TextView titleView;
    private TextView descriptionView;

    public DefaultPopAdMessageView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bz_view_ad_message, this);
        this.titleView = findViewById(R.id.textTitle);
        this.descriptionView = findViewById(R.id.textDescription);
    }

    @Override
    public String getMessage() {
        // Returns the title as currently shown, so it reflects the last updateView call.
        return titleView.getText().toString();
    }

    @Override
    public void updateView(int reward, int remainingSeconds) {
        titleView.setText(getContext().getString(R.string.bz_pop_message_view_title, reward));
        descriptionView.setText(getContext().getString(R.string.bz_pop_message_view_description, remainingSeconds));
    }

    @Override
    public int getDurationInSeconds() {
        // Uses the base default of 5, so setReward first shows 5 seconds and each countdown tick
        // lowers it.
        return DEFAULT_DURATION_IN_SECOND;
    }
}
